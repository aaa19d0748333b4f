/*
 * Computes lof and lrd values for every point of doc/default/test-2d.txt. The file is read three
 * times: once to count lines, once to take the dimension from the first line, and once to insert
 * each point into a KDTree_MPoint with minPts 20 while keeping it in keys. Each row of keys is
 * then scored against the whole tree by LOF_MPoint_V2, so line j of the scores and lrd outputs
 * matches input line j. Construction and scoring times are printed, and the tree's text form is
 * written to a third file.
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
import java.util.Date;
import java.util.Locale;

public class Test4_inOrder{

   
   public static void main(String[] args){
       try{
       	String folder = "default";
       	  String fname = "test-2d";
       	  String date = "0804";
       	  
       	  		String dir = System.getProperty("user.dir")+"/doc/"+folder+"/"+fname+".txt"; 
      	  
      	  FileInputStream fStream =  new FileInputStream(dir);
      	  DataInputStream inStream = new DataInputStream(fStream);
          BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
       
          
          //create KDTree
          int d = dim(dir); 
          int minPts = 20;

          int p = nLine(dir);
          System.out.println(p);
          double[][] keys = new double[p][d];
          long beforeConstruct = Test4_inOrder.getTimeMillis();
           
          KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
          int i = 0;
	          String strLine;
	          while((strLine =bReader.readLine()) !=null){
	        	  String[] coord=strLine.split("\\s+");
	        	  double[] x = new double[d];
	        	  // The loop runs over the tokens of each line, so a line must hold at most d
	        	  // values; a shorter line leaves its trailing coordinates at 0.
	        	  for(int j=0; j<coord.length; j++) {
	        		  x[j] = Double.parseDouble(coord[j]);
	        	  }
	        	  kd.insert(x);
	            	  keys[i++] = x; 
	          }
	          bReader.close();
	       
	        
           long afterConstruct = Test4_inOrder.getTimeMillis(); 
           
  
           // With append set to false an existing file is overwritten; the output/default folder
           // must already exist or an exception ends the run.
           FileWriter txt = new FileWriter("./output/"+folder+
						"/"+fname
						+ "_scores_"+minPts+"nn_"+date+".txt",
						false);
           BufferedWriter out = new BufferedWriter(txt);  
           
           
           FileWriter txt3 = new FileWriter("./output/"+folder+
						"/"+fname
						+ "_lrd_"+minPts+"nn_"+date+".txt",
						false);
           BufferedWriter out3 = new BufferedWriter(txt3);
           // Timing starts after the output files are opened, so the printed total covers only
           // tree building and scoring.
           long beforeLOF = Test4_inOrder.getTimeMillis();
           
          for (int j=0; j<p; j++){      // test LOF		   
        	  // Both values go through roundDecimals, so each is written with at most five
        	  // fraction digits.
        	  double jayScore = Test4_inOrder.roundDecimals(LOF_MPoint_V2.lof(kd, keys[j], minPts));
      		  double lrd = Test4_inOrder.roundDecimals(LOF_MPoint_V2.lrd(kd, keys[j], minPts));
      		  out.write(jayScore+"\n");
      		  out3.write(lrd+"\n");
           }
           long afterLOF = Test4_inOrder.getTimeMillis();
           
          
           System.out.println("Data size:\t"+p);
	          System.out.println("========= TIMES ============");			          
	  		  System.out.println("KDTree formation:\t"+(afterConstruct - beforeConstruct));
	  		  System.out.println("LOF calculation:\t"+(afterLOF - beforeLOF));
	  		  System.out.println("Total took:\t"+(afterConstruct-beforeConstruct+afterLOF-beforeLOF));
		   
	  		  out.write("\n");
		   out.close(); 
		   
		   FileWriter txt2 = new FileWriter("./output/"+folder+
					"/"+fname
					+ "_TREE"+date+".txt",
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

   /**
    * DecimalFormat rounds half-even to at most five fraction digits, e.g. 1.234567 becomes
    * "1.23457"; US symbols keep '.' as the separator so Double.valueOf can read the text back.
    */
   static double roundDecimals(double d) {
       DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
      return Double.valueOf(fiveDForm.format(d));
   }
   
   // function to calculate the size of dataset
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
 	  // An empty file makes readLine return null, so split throws and main exits through its catch
 	  // block.
 	  String[] coord = bReader.readLine().split("\\s+");
 
 // Return the number of coordinates (dimension) of the first line. 
      bReader.close();
      return coord.length;
   }
}
