/*
 * Reads a whitespace-separated numeric file, one point per line, into a KDTree keyed by
 * coordinates with the line index as value. It then writes one rounded LOF2 score per line to a
 * scores file, and the tree's text form to a second file. The input is read three times: dim takes
 * the dimension from the first line, nLine counts lines to size keys, and the main loop parses
 * them. Tree-building and scoring times are printed, and any exception is printed and ends the
 * process with status 1.
 */
import cmu.edu.outlier.KDTree;
import cmu.edu.outlier.LOF2;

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
import java.util.Locale;

public class Test_DupRmv {
	
	public static void main(String[] args){


		  try {
			  // Only month and day go into the output names, and the writers open with append
			  // false, so a second run on the same day overwrites the earlier files.
			  SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
			  String date = sdf.format(new Date());
			  String inFolder= "default";
			  
			  String outFolder = "DupRmv";
			  String fname = "loglog_asker_answerer_count_deg_pgrank";

			int minPts = 2;

					String dir = System.getProperty("user.dir")+"/doc/" + inFolder + "/"+fname+".txt";
					
					FileInputStream fStream = new FileInputStream(dir);
					DataInputStream inStream = new DataInputStream(fStream);			
					BufferedReader bReader = new BufferedReader(new  InputStreamReader(inStream));
		
					String strLine;
					int d = dim(dir);
					int p = nLine(dir); //data size
					System.out.println("# of dataset:"+p);
					double[][] keys = new double[p][d];
					long beforeConstruct = getTimeMillis();
					//Read File Line By Line
					KDTree<Integer> kd = new KDTree<Integer>(d);
					
					int i = 0;
					// Each line needs at least d tokens and no leading whitespace, since leading
					// whitespace makes an empty first token that parseDouble rejects. Tokens past
					// d are ignored, and row i of keys and tree value i both refer to line i.
					while ((strLine = bReader.readLine()) != null)   {
						String coord[] = strLine.split("\\s+"); 
						double[] x = new double[d];
						for(int j=0; j<d; j++)
							x[j] = Double.parseDouble(coord[j]);					
						kd.insert(x, i);
						keys[i++] = x;
					}
					bReader.close();
					
					long afterConstruct = getTimeMillis();
				
					FileWriter txt = new FileWriter( "./output/" +outFolder+"/"+fname+"_scores_"+minPts+"nn_"+date+".txt", false);
					BufferedWriter out = new BufferedWriter(txt);
					
					long beforeLOF = getTimeMillis();
					for (int j = 0; j < i; j++) {
						// Scores are computed in input order, so output line j holds the score of
						// input line j.
						double jayScore = roundDecimals(LOF2.lof(kd, keys[j], minPts));
						out.write(jayScore+"\n");
					}										
					long afterLOF = getTimeMillis();
					// Taken after scoring, so the printed total spans tree building and scoring
					// but not the writing of the tree file.
					long total = getTimeMillis( );
					// Output of Running Time
					System.out.println("Data size:\t"+p);
					System.out.println("========= TIMES ============");
		
					System.out.println("KDTree formation: "+(afterConstruct-beforeConstruct));
					System.out.println("LOF calculation: "+(afterLOF-beforeLOF));
					System.out.println("Total took:"+(total - beforeConstruct));
					out.write("\n");
					out.close();
					
					
					//FileWriter tree writer
					FileWriter txt2 = new FileWriter( "./output/" +outFolder+"/"+fname+"_TREE_"+date+".txt", false);
					BufferedWriter out2 = new BufferedWriter(txt2);
					out2.write(kd.toString());
					out2.close();					
		}catch (Exception e){//Catch exception if any
			System.err.println(e);
			System.exit(1);
		}		
		
	}
	
	private static long getTimeMillis ( ) {
		Date d = new Date ( );
		return d.getTime( );
	}
	
	static double roundDecimals(double d) {
	    // The US symbols fix '.' as the decimal separator, so Double.valueOf can parse the text
	    // back; for example 1.234567 becomes 1.23457.
	    DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
	    return Double.valueOf(fiveDForm.format(d));
	}
	
  public static int nLine(String directory) throws IOException {
			
			int size = 0;

			FileInputStream fStream = new FileInputStream(directory);
		
			DataInputStream inStream = new DataInputStream(fStream);
		
			BufferedReader bReader = new BufferedReader(new  InputStreamReader(inStream));
		
			while (bReader.readLine() != null) size++;	
			
			bReader.close();
			return size;
		  
  }

  public static int dim(String directory) throws IOException {
	FileInputStream fStream = new FileInputStream(directory);
	DataInputStream inStream = new DataInputStream(fStream);			
	BufferedReader bReader = new BufferedReader(new  InputStreamReader(inStream));
	// An empty file makes readLine return null here, so split throws and main exits through its
	// catch.
	String coord[] = bReader.readLine().split("\\s+"); 
	bReader.close();
	return coord.length;
  }
	
}
