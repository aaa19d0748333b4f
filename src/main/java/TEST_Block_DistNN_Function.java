/*
 * Runs block-filtered LOF scoring of one point file once for each pairing of grid size in nGrid
 * with neighbour count in minPts, each through processFile. processFile cuts every dimension's
 * range into nGrid equal widths, counts points per grid cell and inserts every point into a KD
 * tree. It then asks LOF_MPoint_V2 for lof and lrd only for points whose cell holds at most minPts
 * points. Other points get score 1.000 and an empty lrd line. Score and lrd file names carry
 * minPts and the grid size, so each run writes its own pair, while the tree dump is named only by
 * date and is rewritten by each run. Any exception prints and exits with status 1, which ends the
 * remaining runs.
 */
import cmu.edu.outlier.KDTree_MPoint;
import cmu.edu.outlier.LOF_MPoint_V2;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class TEST_Block_DistNN_Function {
	public static void main(String[] args){
		try{						
			String inFolder = "default";
			String outFolder = "Block";
			String fname = "loglog_asker_answerer_count_deg_pgrank";
		    // Here that makes three runs, at 2048, 4096 and 8192 cells per dimension, each with
		    // minPts 10.
		    int[] minPts = {10};
		    int[] nGrid = {2048,4096,8192};
		    
		    for (int i = 0; i < nGrid.length; i++) {
		    	for (int j = 0; j < minPts.length; j++) {
		    		processFile(inFolder, outFolder, fname, minPts[j], nGrid[i]);
		    	}
			}
		}catch(Exception e){
			System.err.println(e);
			System.exit(1);
		}
	}
	
	
	/**
	 * Prints every cell key with its point count, or a note when the map is empty.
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
	
	
	/**
	 * Wall-clock milliseconds, used only as differences for the timing report.
	 */
	private static long getTimeMillis(){		
		Date d = new Date();		
		return d.getTime();		
	}	
	
	/**
	 * Rounds to at most five decimals through text: 1.2345678 formats as 1.23457, which parses
	 * back to 1.23457. The US symbols keep a dot as the decimal separator for Double.valueOf.
	 */
	static double roundDecimals(double d) {
		DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(fiveDForm.format(d));
	}
	
	public static int nLine(String directory) throws IOException{
		int size=0;
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream (fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		// Every line is counted, empty ones included, and that count sizes the point arrays.
		while ((bReader.readLine()) != null )   {
			size++;
		}
		bReader.close();
		return size;
		
	}
	public static int dim(String directory) throws IOException{
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream (fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		// The column count comes from the first line only; a leading blank adds an empty first
		// token.
		String[] coord = bReader.readLine().split("\\s+");
		
		bReader.close();
		return coord.length;
		
	}

	/**
	 * The width is range divided by nBloc per column. A range of 1 split into 2048 cells gives
	 * 1/2048 = 0.00048828125.
	 */
	public static double[] lenBloc(String directory, int d, int nBloc) throws IOException{
		String strLine;
		String[] coord;
		double x;
		double[] max = new double[d];
		double[] min = new double[d];
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream (fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		// The first line seeds both min and max, which is why the update below can use else-if.
		strLine = bReader.readLine();
		coord = strLine.split("\\s+");
		for(int j=0;j<d;j++){
			max[j]= Double.parseDouble(coord[j]);
			min[j]= max[j];
		}			
		
		while ((strLine = bReader.readLine()) != null)   {
			coord = strLine.split("\\s+");
			for(int j=0;j<d;j++){
				x = Double.parseDouble(coord[j]);
				if(x <min[j]){
					min[j]= x;
				}
				else if(x >max[j]){
					max[j]= x;
				}
			}
		}
		
		double[] lenBloc = new double[d];
		for(int j=0;j<d;j++){
		    lenBloc[j] = (max[j]-min[j])/nBloc;
		}
		
		bReader.close();
		return lenBloc;
	}
	
	public static void processFile(String inFolder, String outFolder, 
									String fname, int minPts, int nGrid ){
		
		SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
		// The date has only month and day, so runs with the same settings on the same day
		// overwrite each other's files.
		String date = sdf.format(new Date());
		
		try{
		    String dir = System.getProperty("user.dir")+"/doc/"+inFolder+"/"+fname+".txt";
		    FileInputStream fStream = new FileInputStream(dir);
			DataInputStream inStream = new DataInputStream (fStream);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
			String strLine;
			int i = 0;
			// dim, nLine and lenBloc each reopen and read the file before this reader walks it
			// once more.
			int d = dim(dir);
			int p = nLine(dir);
			System.out.println("# of dataset:"+p);
			double[][] keys = new double[p][d];
			int[][] ind = new int[p][d];
		    double[]  lenBloc = lenBloc(dir, d, nGrid);
		    HashMap< String, Integer> counts = new HashMap<String, Integer>();
		    
			long beforeConstruct = getTimeMillis();
			KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
			
			while ((strLine = bReader.readLine()) != null)   {
				String[] coord = strLine.split("\\s+");
				double[] x = new double[d];
				String ids = "";
				for(int j=0;j<d;j++){
					x[j] = Double.parseDouble(coord[j]);
					// The cell index is floor(x/width) measured from zero, not from the minimum.
					// With width 0.5, x = 3.2 gives 6 and x = -0.2 gives -1.
					ind[i][j] = (int)Math.floor(x[j]/lenBloc[j]);
					// The X separator keeps keys distinct: indices 1,12 give X1X12 but 11,2 give
					// X11X2.
					ids+="X"+ind[i][j];
				}			
				if(counts.containsKey(ids)){
					Integer value = counts.get(ids);
					value += 1;
					counts.put(ids, value);
				}else{
					counts.put(ids, new Integer(1));
				}
				// All points are inserted, dense cells included, and only after this loop do any
				// LOF queries run against the tree.
				kd.insert(x);
				keys[i++] = x;
			}
			bReader.close();
			
			long afterConstruct = getTimeMillis();
			
			FileWriter txt=new FileWriter("./output/"+outFolder+"/"+fname+"_scores_"+minPts+"nn_"+"g"+nGrid+"_"+date+".txt", false);
			BufferedWriter out = new BufferedWriter(txt);
			
			FileWriter txt3=new FileWriter("./output/"+outFolder+"/"+fname+"_lrd_"+minPts+"nn_"+"g"+nGrid+"_"+date+".txt", false);
			BufferedWriter out3 = new BufferedWriter(txt3);
			
			long beforeLOF = getTimeMillis();
			
			// only points in sparsely filled blocks get a LOF score, the others get 1.000
			for(int j=0;j<p;j++){
				String ids = "";
				double jayScore;
				for(int k=0;k<d;k++){
					ids+="X"+ind[j][k];
				}	
				// A cell holding at most minPts points, 10 or fewer here, is treated as sparse.
				if(counts.get(ids)<minPts+1){
					// lof and lrd are asked separately with the same tree, point and minPts, and
					// both results are rounded.
					jayScore = roundDecimals(LOF_MPoint_V2.lof(kd, keys[j],  minPts));
					double lrd = roundDecimals(LOF_MPoint_V2.lrd(kd, keys[j], minPts));
					out.write(jayScore+"\n");
					out3.write(lrd+"\n");
				}else{
					out.write("1.000\n");
					out3.write("\n");	// no lrd in a dense block: an empty line keeps the rows aligned
				}
			}
			
	
		    long afterLOF = getTimeMillis();
		    System.out.println("Data size:\t"+p);
		    System.out.println("========= TIMES ============");
		    // Construction time includes parsing and cell counting, not just tree inserts.
		    System.out.println("KDTree formation:\t"+(afterConstruct-beforeConstruct));
		    System.out.println("LOF calculation:\t"+(afterLOF-beforeLOF));
		    System.out.println("Total took:\t"+((afterConstruct-beforeConstruct)+(afterLOF-beforeLOF)));
			out.write("\n");
			out.close();
			
			// This file name lacks minPts and the grid size, so each run in main replaces the
			// previous dump.
			FileWriter txt2=new FileWriter("./output/"+outFolder+"/"+fname+"_TREE_"+date+".txt", false);
			BufferedWriter out2 = new BufferedWriter(txt2);
			out2.write(kd.toString());
			out2.close();
			out3.close();
			
		}catch(Exception e){
			System.err.println(e);
			System.exit(1);
		}
	}
}
