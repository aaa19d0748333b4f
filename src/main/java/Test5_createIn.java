/*
 * Writes synthetic 2-D data files under doc/TestSet_prevLOF, one for each pair of a size from
 * pArray and a uniform count from mArray. Each file holds m uniform points in [0, 50) on both
 * axes, then p-m-ol copies of (25, 25), then ol outlier points, one point per line.
 */
import cmu.edu.outlier.KDTree_MPoint;
import cmu.edu.outlier.MPoint;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Test5_createIn{

   
   public static void main(String[] args){
	   
	   int[] pArray = new int[11];  // size
	   pArray[0]=100000;
	   pArray[1]=200000;
	   pArray[2]=200000;
	   pArray[3]=200000;
	   pArray[4]=200000;
	   pArray[5]=200000;
	   pArray[6]=200000;
	   pArray[7]=200000;
	   pArray[8]=200000;
	   pArray[9]=200000;
	   pArray[10]=200000;
	   
	   // number of uniform points, shrinking by 1% of the size per step
	   int[][] mArray = new int[pArray.length][11];
	   
	   for(int i=0; i<pArray.length; i++) {
		   for(int a=0; a<11; a++) {
			   // The product is truncated to int; for p = 200000 and a = 5 it is 10000, so m =
			   // 190000 and the file gets 10000 duplicates.
			   mArray[i][a] = pArray[i] - (int)(pArray[i] * 0.01*a);
		   }
	   }

	   
	   for(int a=0; a<pArray.length; a++) {
		   for(int b=0; b<11; b++) {
			   int p = pArray[a];
			   int m = mArray[a][b];
			   int ol = 0;  // number of outliers; 0 gives a set of uniform and duplicate points only
			   
      try{
      	  String date = "0722";
      	  
      	  int d = 2;
      
      	  int minPts = 10;
      	  
      
      	  // With those numbers the name is test-190000-uni-10000-dup-0-ol.
      	  String fname = "test-"+m+"-uni-"+(p-m-ol)+"-dup-"+ol+"-ol";
      	  String dir = System.getProperty("user.dir")+"/doc/"+"/TestSet_prevLOF/"+fname+".txt";
      	
  		  FileWriter txt = new FileWriter(dir,false);
          BufferedWriter out = new BufferedWriter(txt);
          
          //Make a data set...
          Random r = new Random(0);
         
          	  double[][] keys = new double[p][d];
          	  
          KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
         
          
         	  // uniform points
         	  for(int i=0; i<m; i++) {
        
         		  for(int j=0; j<d; j++) {
         	  
         			  // Seed 0 is recreated for every file, so a file with fewer uniform points
         			  // repeats the first lines of one with more.
         			  keys[i][j] = r.nextDouble()*50;

         			  // Every value is followed by a space, so lines end with a trailing space,
         			  // which split("\\s+") drops when the file is read back.
         			  out.write(keys[i][j]+" ");
          	  		}
         		  out.write("\n");
         	  }
         	
         	  // duplicate points
         	  for(int i=m; i<p-ol; i++) {
         		 
         		  // Duplicates are written from doubles, so each appears as 25.0 25.0.
         		  keys[i][0] = 25;
         		  out.write(keys[i][0]+" ");
         		  keys[i][1] = 25;
         		  out.write(keys[i][1]+" ");
         		  out.write("\n");
         	  }
         	 
         	int count = ol;
         	double[][] key_ol = new double[ol][d];
        	for(int i=0; i<ol; i++){ //put outliers
        		key_ol[i][0] = 30+2*i;
        		key_ol[i][1] = 50+5*i;
        		
        	}
        	
        	// Rows are filled from key_ol backwards, so row p-ol gets key_ol[ol-1], and each keys
        	// row then shares its array with key_ol.
        	for(int i=p-ol; i<p; i++){ //put outliers
        		count--;
        		keys[i]=key_ol[count];
        		out.write(keys[i][0]+" ");
        		out.write(keys[i][1]+" ");
        		out.write("\n");
        		kd.insert(keys[i]);
        	}
         	  
         	  
         	 out.close();		 
           }
           catch(Exception e){
                   System.err.println(e);
                   System.exit(1);
           }

		   }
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

}
