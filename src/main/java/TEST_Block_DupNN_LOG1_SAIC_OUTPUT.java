/*
 * Computes scores with LOF_MPoint_Opt over log-transformed columns of a whitespace-separated table
 * and writes ranked results. main turns comma-separated argument lists into minPts values, grid
 * sizes and feature columns, then calls processFileLOG once per grid size and minPts pair.
 * processFileLOG reads the input three times: once to count lines, once for per-column ranges, and
 * once to fill a KDTree_MPoint, an in-memory key array and per-cell point counts. Those counts
 * decide which points get a computed score and which get a fixed 1.0. Scores are ordered through
 * ArrayIndexComparator and written to three files; processFile follows the same steps on raw
 * values with no header line.
 */
import cmu.edu.outlier.KDTree_MPoint;
import cmu.edu.outlier.LOF_MPoint_Opt;
import cmu.edu.outlier.MPoint;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class TEST_Block_DupNN_LOG1_SAIC_OUTPUT {


	public static void main(String[] args) {
		
		try{
		    // Arguments by position: 0 minPts list, 1 grid-size list, 2 feature-column list, 3
		    // input folder, 4 file name, 5 output folder, 6 and 7 start and end strings copied
		    // into the execution-ID file. Fewer than eight arguments throw, and the catch below
		    // ends the process.
		    String inFolder = args[3];
		    String outFolder = args[5];
		    // A one-element array, so the loop below runs once; the input path is inFolder joined
		    // directly to this name, so inFolder needs its own trailing separator.
		    String[] fname = {args[4]};
                    String startDate = args[6];
                    String endDate = args[7];

		    // comma-separated lists of parameter values
		    String[] buf_minPts = args[0].split(",");
		    String[] buf_nGrid = args[1].split(",");
		    String[] buf_feature = args[2].split(",");

		    int d_minPts = buf_minPts.length;
		    int d_nGrid = buf_nGrid.length;
		    int d_feat = buf_feature.length;
		    
		    System.out.println("feature length: \t" + d_feat);
		    
		    int [] minPts = new int[d_minPts];
		    int [] nGrid = new int[d_nGrid];
		    int [] feature = new int[d_feat];
		        
		    // A non-integer entry throws NumberFormatException. Feature values are 1-based column
		    // numbers: 3 selects the third whitespace-separated field of each line.
		    for (int i=0; i<d_minPts;i++){
		    	minPts[i]=Integer.parseInt(buf_minPts[i]);
		    }
		    for (int i=0; i<d_nGrid;i++){
		    	nGrid[i]=Integer.parseInt(buf_nGrid[i]);
		    }
		    for (int i=0; i<d_feat;i++){
		    	feature[i]=Integer.parseInt(buf_feature[i]);
		    }
		   
		    System.out.print("\n");
		    // Every grid size is tried with every minPts value, all with the same feature columns;
		    // for example nGrid 0,5 and minPts 10,20 give four runs.
		    for (int f = 0; f < fname.length; f++) {
		    	for (int i = 0; i < nGrid.length; i++) {
		    		for (int j = 0; j < minPts.length; j++) {	
		    			System.out.print("Feature:\t");
		    			for (int k=0; k< d_feat;k++){
		    				System.out.print(feature[k]+"\t");
		    			}
		    			System.out.println("\n#Grid:\t"+nGrid[i]);
		    			System.out.println("minPts:\t"+minPts[j]);
		    			processFileLOG(minPts[j], nGrid[i], feature,inFolder, fname[f],outFolder,startDate,endDate);
		    			
		    			}
		    		}
		    	}		

		}
		catch(Exception e){
			// An exception here ends the whole program with status 1, so later parameter
			// combinations are not tried.
			System.err.println(e);
		    System.exit(1);
		}
	}
	
	/**
	 * Prints each grid-cell key with its point count, in HashMap iteration order, which is
	 * unspecified.
	 */
	public static void printCounts(HashMap<String, Integer> counts){
	    if(!counts.isEmpty()){
	    	Set set = counts.keySet();
	    	Iterator iter = set.iterator();
	    	while(iter.hasNext()){
	    		Object key = iter.next();
	    		System.out.println("key= "+key+" counts value = "+counts.get(key));
	    		}
		    }else{
		    	System.out.println("counts hash is empty");
		    }
	}
	
	// just gives current time
	private static long getTimeMillis(){
		Date d = new Date();
		return d.getTime();
	}
	
	// Round to five decimal places.
	static double roundDecimals(double d) {
    	// US symbols fix '.' as the decimal separator, so the text parses back with Double.valueOf
    	// under any default locale. Example: 0.1234567 formats as 0.12346 and 2.0 as 2.
    	DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
    	return Double.valueOf(fiveDForm.format(d));
	}
	
	/**
	 * Counts every line, a header included; processFileLOG subtracts one for it.
	 */
	public static int nLine(String directory) throws IOException{
		int size=0;
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		while (bReader.readLine() != null)
			size++;
		bReader.close();
		return size;
	}
	
	/**
	 * Token count of the first line; an empty file makes readLine return null and split throw
	 * NullPointerException.
	 */
	public static int dim(String directory) throws IOException{
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		String strLine = bReader.readLine(); 
		String[] coord = strLine.split("\\s+");
		bReader.close();
		return coord.length;
	}
	
        /**
         * Seeds min and max from the first line, widens them per selected column over the
         * remaining lines, and returns each range divided by nBloc. Example: values from 2 to 12
         * with nBloc 5 give a cell width of 2.
         */
        public static double[] lenBloc(String directory, int d, int [] feature,int nBloc) throws IOException{	
		double[] max = new double[d]; double[] min = new double[d];
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
	    String strLine;
	    // Reading the first line of the file
	    strLine = bReader.readLine();
	    String[] coord = strLine.split("\\s+");
	    for (int j=0; j<d; j++){
		max[j] = Double.parseDouble(coord[feature[j]-1]);
	    	min[j] = max[j];
	    }
		while ((strLine = bReader.readLine()) != null)   {
			coord = strLine.split("\\s+");
			for (int j=0; j<d; j++){
			    	double x = Double.parseDouble(coord[feature[j]-1]);
	    			if (x < min[j])
	    				min[j]=x;
	    			else if (x>max[j])
	    				max[j]=x;
			}
	    }
	    double[] lenBloc = new double [d];
	    for (int j=0; j<d; j++)
		    lenBloc[j]=(max[j]-min[j])/nBloc;
	    bReader.close();
	    return lenBloc;
	}

        /**
         * Same range computation on log(1+v), after skipping one header line, so the widths match
         * the transformed coordinates processFileLOG puts in cells. Example: raw values 0 to 99
         * give a log range of 0 to about 4.605; with nBloc 5 the width is about 0.921.
         */
        public static double[] lenBlocLOG(String directory, int d, int [] feature,int nBloc) throws IOException{	
		double[] max = new double[d];
		double[] min = new double[d];
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		// Skip the header line in the gpstrace file
		bReader.readLine();
	    String strLine;
	    // Reading the first data line of the file
	    strLine = bReader.readLine();
	    String[] coord = strLine.split("\\s+");
	    for (int j=0; j<d; j++){
		max[j] = Math.log(1+Double.parseDouble(coord[feature[j]-1]));
	    	min[j] = max[j];
	    }
		while ((strLine = bReader.readLine()) != null)   {
			coord = strLine.split("\\s+");
			for (int j=0; j<d; j++){
			    	double x = Math.log(1+Double.parseDouble(coord[feature[j]-1]));
	    			if (x < min[j])
	    				min[j]=x;
	    			else if (x>max[j])
	    				max[j]=x;
			}
	    }
	    double[] lenBloc = new double [d];
	    for (int j=0; j<d; j++)
		    lenBloc[j]=(max[j]-min[j])/nBloc;
	    bReader.close();
	    return lenBloc;
	}


	  /**
	   * Expects a header line, then rows whose first two fields are an identifier and a date
	   * string kept as text. Any exception prints and exits the JVM with status 1.
	   */
	  public static void processFileLOG(int minPts, int nGrid,
				    int [] feature, 
				    String inFolder,
				    String fname,
				    String outFolder,
                                    String startDate,
                                    String endDate) {
				        
				    
			try{
				// Input file
			    String dir = inFolder+fname;
			    
			    FileInputStream fStream = new FileInputStream(dir);
			    DataInputStream inStream = new DataInputStream(fStream);
			    BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
				
			    //set k (dimension) for KDTree
			    int d=feature.length;
			    System.out.println("d="+d);
			    
			    // Number of data points (without the header line)
			    int p=nLine(dir);
                            // p now equals the number of data rows and sizes every per-point array
                            // below.
                            p=p-1;
			    System.out.println("# of dataset:"+p);
			    		    
			    double[][] keys= new double [p][d];
			    Double[] LOF_score = new Double [p];
                            String[][]   id_date = new String [p][2];
			    // ind keeps each point's integer cell coordinates, so the scoring loop can rebuild
			    // the same cell key later.
			    int[][] ind = new int[p][d];
					
			    double[] lenBloc=new double[d];
			    // nGrid 0 turns grid handling off: lenBloc stays zeros and is never read, counts
			    // stays empty, and every point is scored.
			    if (nGrid !=0){
			    	lenBloc=lenBlocLOG(dir, d, feature, nGrid);
			    }
			    // number of points per grid cell
			    HashMap<String, Integer> counts = new HashMap<String, Integer>();
					
			    long beforeConstruct = getTimeMillis(); 
			    KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
			    
			    int i=0; String strLine;
			    
			    // skip the header line
			    strLine = bReader.readLine();

			    // Splitting on whitespace runs means a line with leading whitespace yields an
			    // empty first field and shifts every column by one.
			    while ( (strLine = bReader.readLine()) != null)   {
			      String[] coord = strLine.split("\\s+");
                              id_date[i][0]=coord[0];
                              id_date[i][1]=coord[1];
			      double[] x = new double[d]; String ids="";
			      if (nGrid !=0){
				      for (int j=0; j<d; j++){
                                      // log(1+v) maps v 0 to 0 and v 9 to about 2.303; v of -1
                                      // gives negative infinity and below -1 NaN.
                                      x[j] = Math.log(1+Double.parseDouble(coord[feature[j]-1]));
				      // The cell index is counted from zero, not from the column minimum. Example:
				      // x 2.303 with width 0.921 gives floor(2.50) = 2.
				      ind[i][j] = (int) Math.floor(x[j]/lenBloc[j]);
					// Keys join one X-prefixed index per dimension, e.g. indices 2 and 0 give
					// X2X0; the count is updated only after all d parts are appended.
					ids+="X"+ind[i][j];
					if (j==d-1){
					if (!counts.containsKey(ids)){
						counts.put(ids,new Integer(1));
					}else{
						Integer value = counts.get(ids);
						value++;
						counts.put(ids,value);
					}
				     }
				}
			      }
// No grid: use all data to get LOF
			      else{
				for (int j=0; j<d; j++){
				    x[j] = Math.log(1+Double.parseDouble(coord[feature[j]-1]));
				}
			      }
				  // keys[i] stores the same array passed to insert; all points are inserted before
				  // any scoring starts.
				  kd.insert(x);
			      //log to memory 
			      keys[i++]=x;
			      }
			    bReader.close();
					
			    long afterConstruct = getTimeMillis();
				
			    // create output file
			    FileWriter     resultScore_txt;
			    BufferedWriter resultScore ;

			    FileWriter     executionID_txt;
			    BufferedWriter executionID ;
                                    
			    FileWriter     forGNUPlot_txt;
			    BufferedWriter forGNUPlot ;

			    // '.' is prefixed to outFolder: outFolder /out/, file a.txt, minPts 10 and nGrid 5
			    // give ./out/a.txt_scores_10nn_5g_resultScore.txt. false truncates existing files.
			    resultScore_txt = new FileWriter(
			    		"."+outFolder+fname+"_scores_" 
			    		+minPts+"nn_"+nGrid+"g_resultScore.txt", false);
			    resultScore		= new BufferedWriter(resultScore_txt);

			    executionID_txt = new FileWriter(
			    		"."+outFolder+fname +
			    		 minPts+"nn_"+nGrid+"g_excecutionID.txt", false);
			    executionID		= new BufferedWriter(executionID_txt);
                            
                            // This name has nGrid but not minPts, so runs differing only in minPts
                            // write the same plot file.
                            forGNUPlot_txt  = new FileWriter(
			    		"."+outFolder+fname+"_"
					 +nGrid+"g_forGnuplot.txt", false);
			    forGNUPlot		= new BufferedWriter(forGNUPlot_txt);
                               
			    // Here goes LOF algorithm
			    long beforeLOF = getTimeMillis();
    // points in grid cells with more than minPts points get a fixed score of 1.0
				if (nGrid != 0){
					    // Rebuilds each point's cell key from ind; cells with at most minPts
					    // points get a computed score, denser cells get 1.0 without a tree query.
					    // Example: with minPts 10 a cell of 10 is scored, a cell of 11 gets 1.0.
					    for (int j=0; j<p; j++){
						String ids="";
						for (int k=0; k<d; k++)
							ids+="X"+ind[j][k];
						//see if grid density <= minPts
						if (counts.get(ids) < (minPts+1)){
						    // Scores are rounded to five decimals before storage, so sorting and
						    // the ratio column use rounded values.
						    LOF_score[j] = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
						}else{
							LOF_score[j]= 1.0;
						}
					    }
				}//no grid
				else{
					for (int j=0; j<p; j++){
                                                LOF_score[j] = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
					}
                                }

                            // Orders positions 0..p-1 by score through the comparator; LOF_score,
                            // keys and id_date stay in input order, and indexes[j] names the point
                            // at rank j.
                            ArrayIndexComparator comparator = new ArrayIndexComparator(LOF_score);
                            Integer[] indexes = comparator.createIndexArray();
                            Arrays.sort(indexes, comparator);
                            // The pre-scoring timestamp twice, then the start and end strings,
                            // tab-separated.
                            executionID.write((beforeLOF) + "\t" + beforeLOF + "\t" +startDate+"\t"+endDate);
                            executionID.close();

					    // Row: timestamp, two fixed fields, identifier, score, score divided by
					    // the rank-0 score, 1 - j/p, 1-based rank, date string. Example: p 4 gives
					    // fractions 1, 0.75, 0.5 and 0.25. A rank-0 score of 0 makes the ratio
					    // infinity or NaN.
					    for (int j=0; j<p; j++){
                                              resultScore.write((beforeLOF) + "\t" + 205 + "\t" + id_date[indexes[j]][0] + "\t" + 0
                                                            + "\t" + LOF_score[indexes[j]]
                                                            + "\t" + (LOF_score[indexes[j]]/LOF_score[indexes[0]])
                                                            + "\t" + (1-j*1.0/p)
                                                            + "\t" + (j+1) 
                                                            + "\t" + id_date[indexes[j]][1] + "\n");
                                               
                                              // first ten sorted points for plotting
                                              if (j<10){
                                                 // First ten ranks only: identifier, date, first log
                                                 // coordinate, second coordinate or 0.0 when d is 1,
                                                 // and 10-j twice, so rank 1 gets 10.
                                                 forGNUPlot.write(id_date[indexes[j]][0]+"\t"+id_date[indexes[j]][1]+"\t"
                                                                  +keys[indexes[j]][0]+"\t"+(d > 1 ? keys[indexes[j]][1] : 0.0)+"\t"
                                                                   + (10-j) +"\t" + (10-j) +"\n");
                                              }
				    	}
                                       
                        resultScore.close();
			forGNUPlot.close();
				    
				    
				    // Taken after sorting and writing, so the LOF time includes them; the total
				    // adds two intervals and omits the time spent opening the output files.
				    long afterLOF	= getTimeMillis();
				    
				    // Summary
				    String str = "Data size:\t"+p+"\n";
				    str += "========= TIMES ============\n";
				    str += "KDTree formation:\t"+(afterConstruct - beforeConstruct)+"\n";
				    str += "LOF calculation:\t"+(afterLOF - beforeLOF)+"\n";
				    str += "Total took:\t"+((afterConstruct - beforeConstruct)+(afterLOF - beforeLOF));
				        
				    System.out.println(str);
			  		
			  } catch(Exception e){
					System.err.println(e);
				    System.exit(1);
				}
	  }
	  
	  
	  /**
	   * Raw-value variant: no header is skipped, nothing is log-transformed or sorted, and grid
	   * widths come from lenBloc. Results go, in input order, to a scores file and an lrd file,
	   * one line per point.
	   */
	  public static void processFile(int minPts, int nGrid,
			    int [] feature, 
			    String inFolder,
			    String fname,
			    String outFolder) {
			        
			    
		try{
			// Input file
		    String dir = inFolder+fname;
		    
		    FileInputStream fStream = new FileInputStream(dir);
		    DataInputStream inStream = new DataInputStream(fStream);
		    BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
			
		    //set k (dimension) for KDTree
		    int d=feature.length;
		    
		    // Number of data points
		    int p=nLine(dir);
                    System.out.println("# of dataset:"+p);
		    		    
		    double[][] keys= new double [p][d];
		    int[][] ind = new int[p][d];
				
		    double[] lenBloc=new double[d];
		    if (nGrid !=0){
		    	lenBloc=lenBloc(dir, d, feature, nGrid);
		    }
		    // number of points per grid cell
		    HashMap<String, Integer> counts = new HashMap<String, Integer>();
				
		    long beforeConstruct = getTimeMillis(); 
		    KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
		    
		    int i=0; String strLine;
		    
		    while ( (strLine = bReader.readLine()) != null)   {
		      String[] coord = strLine.split("\\s+");
		      double[] x = new double[d]; String ids="";
		      if (nGrid !=0){
			      for (int j=0; j<d; j++){
				    x[j] = Double.parseDouble(coord[feature[j]-1]);
				ind[i][j] = (int) Math.floor(x[j]/lenBloc[j]);
				ids+="X"+ind[i][j];
				if (j==d-1){
				if (!counts.containsKey(ids)){
					counts.put(ids,new Integer(1));
				}else{
					Integer value = counts.get(ids);
					value++;
					counts.put(ids,value);
				}
			     }
			}
		      }
// No grid: use all data to get LOF
		      else{
			for (int j=0; j<d; j++){
			    x[j] = Double.parseDouble(coord[feature[j]-1]);
			}
		      }
			  kd.insert(x);
		      //log to memory 
		      keys[i++]=x;
		      }
		    bReader.close();
				
		    long afterConstruct = getTimeMillis();
			
		    // create output file
		    FileWriter txt;
		    BufferedWriter out ;
				    
		    txt = new FileWriter("."+outFolder+fname+"_scores_" 
				    		+minPts+"nn_"+nGrid+"g.txt", false);
		    out = new BufferedWriter(txt);

		    FileWriter txt3; BufferedWriter out3 ;
		    // Line j of this file belongs to the same point as line j of the scores file.
		    txt3 = new FileWriter("."+outFolder+fname+"_lrd_" 
				    		+minPts+"nn_"+nGrid+"g.txt", false);
		    out3 = new BufferedWriter(txt3);
	
		    // Here goes LOF algorithm
		    long beforeLOF = getTimeMillis();
//    points in grid cells with more than minPts points get a fixed score of 1.00000
			if (nGrid != 0){
				    for (int j=0; j<p; j++){
					String ids="";
					for (int k=0; k<d; k++)
						ids+="X"+ind[j][k];
					//see if grid density <= minPts
					if (counts.get(ids) < (minPts+1)){
					    double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
					    double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));
					    out.write(jayScore + "\n");
					    out3.write(lrd + "\n");
					}else{
						// The literal 1.00000 is written, not a double, whose text would be 1.0.
						out.write("1.00000\n");
						out3.write("\n");	// no lrd in a dense block: an empty line keeps the rows aligned
					}
				    }
			}else{
				for (int j=0; j<p; j++){
					if (j > 700){					
					    double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
					    double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));
					    out.write(jayScore + "\n");
					    out3.write(lrd + "\n");
					}
					else{
					    double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
					    double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));
					    out.write(jayScore + "\n");
					    out3.write(lrd + "\n");
					}
				}
			}
			    
			    
			    long afterLOF	= getTimeMillis();
			    
			    // Summary
			    String str = "Data size:\t"+p+"\n";
			    str += "========= TIMES ============\n";
			    str += "KDTree formation:\t"+(afterConstruct - beforeConstruct)+"\n";
			    str += "LOF calculation:\t"+(afterLOF - beforeLOF)+"\n";
			    str += "Total took:\t"+((afterConstruct - beforeConstruct)+(afterLOF - beforeLOF));
			        
			    System.out.println(str);
			    out.write("\n");

		    out.close();
		    out3.close();
  		
  	} catch(Exception e){
			System.err.println(e);
		    System.exit(1);
		}
  }
	}
