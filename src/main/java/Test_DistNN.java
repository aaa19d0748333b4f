/*
 * Computes lof and lrd values for each point of
 * doc/default/loglog_asker_answerer_count_deg_pgrank.txt. The file is scanned for its line count
 * and first-line dimension. It is then read again so each point is inserted into a KDTree_MPoint
 * with minPts 10 and kept in keys in file order. LOF_MPoint_V2 scores every row against the full
 * tree. Scores and lrd values go one per line, in input order, into two files under output/DistNN,
 * and the tree's string form into a third, with the current month and day in each name.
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
import java.util.Locale;

public class Test_DistNN{

   public static void main(String[] args){
       try{
       	String inFolder = "default";
       	String outFolder = "DistNN";
       	  SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
       	  // The four MMdd digits end all three output names, so a rerun on the same day overwrites
       	  // them.
       	  String date = sdf.format(new Date());
       	  
       	  String fname = "loglog_asker_answerer_count_deg_pgrank";
       	  String dir = System.getProperty("user.dir")+"/doc/"+inFolder+"/"+fname+".txt";
       	  
       	  FileInputStream fStream =  new FileInputStream(dir);
       	  DataInputStream inStream = new DataInputStream(fStream);
          BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
       
          
          int d = dim(dir);
          int minPts = 10;

          
          int p = nLine(dir);
          System.out.println("# of dataset:"+p);
          double[][] keys = new double[p][d];

          long beforeConstruct = Test_DistNN.getTimeMillis();
          
          KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
          int i = 0;
	          String strLine;
	          while((strLine =bReader.readLine()) !=null){
	        	  String[] coord=strLine.split("\\s+");
	        	  double[] x = new double[d];
	        	  // Tokens past the first d are ignored; a line with fewer than d tokens throws
	        	  // and ends the run through the catch block.
	        	  for(int j=0; j<d; j++) {
	        		  x[j] = Double.parseDouble(coord[j]);
	        	  }
	        	  
	        	  // Insert objects in order.
	        	  kd.insert(x);
	            	  keys[i++] = x; 
	          }
	          bReader.close();
	       
	        
           long afterConstruct = Test_DistNN.getTimeMillis(); 
           
  
           FileWriter txt = new FileWriter(
        		   "./output/"+outFolder+
						"/"+fname
						+ "_scores_"+minPts+"nn_"+date+".txt",
						false);
           
           BufferedWriter out = new BufferedWriter(txt);  
           
           
           FileWriter txt3 = new FileWriter("./output/"+outFolder+
						"/"+fname
						+ "_lrd_"+minPts+"nn_"+date+".txt",
						false);
           BufferedWriter out3 = new BufferedWriter(txt3);
           // The clock starts after both writers are opened, so only tree building and scoring are
           // in the printed total.
           long beforeLOF = Test_DistNN.getTimeMillis();
           
          for (int j=0; j<p; j++){      // test LOF		   
        	  // lof and lrd are called separately for the same point, and both results are rounded
        	  // to five fraction digits before being written.
        	  double jayScore = Test_DistNN.roundDecimals(LOF_MPoint_V2.lof(kd, keys[j], minPts));
      		  double lrd = Test_DistNN.roundDecimals(LOF_MPoint_V2.lrd(kd, keys[j], minPts));
      		  out.write(jayScore+"\n");
      		  out3.write(lrd+"\n");
           }
           
          long afterLOF = Test_DistNN.getTimeMillis();
           
          
           System.out.println("Data size:\t"+p);
	          System.out.println("========= TIMES ============");			          
	  		  System.out.println("KDTree formation:\t"+(afterConstruct - beforeConstruct));
	  		  System.out.println("LOF calculation:\t"+(afterLOF - beforeLOF));
	  		  System.out.println("Total took:\t"+(afterConstruct-beforeConstruct+afterLOF-beforeLOF));
		   
	  		  // Only the scores file gets this extra newline, so it ends with a blank line that
	  		  // the lrd file lacks.
	  		  out.write("\n");
		   out.close(); 
		   
		   FileWriter txt2 = new FileWriter(
				   "./output/"+outFolder+
					"/"+fname
					+ "_TREE_"+date+".txt",
					false);
			 BufferedWriter out2 = new BufferedWriter(txt2);
			 
			 out2.write(kd.toString());
			 
			 out2.close();
		   out3.close(); 
            }
            catch(Exception e){
                    System.err.println(e);
                    System.exit(1);
            }
        }

  
 private static long getTimeMillis() {
 		  Date d = new Date();
 		  return d.getTime();
   }

   static double roundDecimals(double d) {
       DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
      return Double.valueOf(fiveDForm.format(d));
   }

   public static int nLine(String directory) throws IOException {
 // Create a new BufferedReader to read the text file.	 
      int size = 0;
      FileInputStream fStream =  new FileInputStream(directory);  
      DataInputStream inStream = new DataInputStream(fStream);  
      BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream)); 
 	 
 // Read lines until the end-of-file.
      while(bReader.readLine() != null) {
         size++;                 
      }
 	 
      bReader.close();
      return size;
   }

   public static int dim(String directory) throws IOException {

 	  FileInputStream fStream =  new FileInputStream(directory);  
 	  DataInputStream inStream = new DataInputStream(fStream);  
 	  BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream)); 
 	  // Splits on runs of whitespace: a first line "1.5 2 3" gives dimension 3, while leading
 	  // whitespace adds an empty token and counts one more.
 	  String[] coord = bReader.readLine().split("\\s+");

 // Return the number of coordinates (dimension) of the first line. 
      bReader.close();
      return coord.length;
   }
}
