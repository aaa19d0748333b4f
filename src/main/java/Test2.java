/*
 * Loads whitespace-separated 2-D points from doc/test-2d.txt into a KDTree, storing each point's
 * line index as its value and keeping the points in a parallel array. It asks the tree for the 11
 * points nearest a fixed target and computes the distance kDist from them with LOF_Print.kDist. It
 * then scans the array, prints every point within that distance, and ends with the tree build
 * time.
 */
import cmu.edu.outlier.KDTree;
import cmu.edu.outlier.LOF_Print;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

public class Test2{

	
  public static void main(String[] args){
        try{
        	
        	int k=2;
      	  
        	String dir = System.getProperty("user.dir")+"/doc/"+"test-2d"+".txt";
      	  
      	  FileInputStream fStream =  new FileInputStream(dir);
      	  DataInputStream inStream = new DataInputStream(fStream);
          BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
	          
	       KDTree<Integer> kd = new KDTree<Integer>(k);
	          int i = 0;
	          String strLine;

	          // fixed capacity for the test data set
	          double[][] testSet = new double[1005][k];
	          
	          
          long beforeConstruct = Test2.getTimeMillis();
	      while((strLine =bReader.readLine()) !=null){
	            	 
	    		  // Leading whitespace on a line yields an empty first token, which parseDouble
	    		  // rejects, and the run ends through the catch block.
	    		  String[] coord=strLine.split("\\s+");
	        	  double[] x = new double[coord.length];
	        	  for(int j=0; j<coord.length; j++) {
	        		  x[j] = Double.parseDouble(coord[j]);
	        	  }
	        	 
	        		// The value stored with each point is its zero-based line number, the same
	        		// index it gets in testSet.
	        		kd.insert(x, i);
	        		testSet[i++] = x;
	                  
	              }
	      bReader.close();
	      System.out.println("KDTree Size: "+kd.getSize());
          long afterConstruct = Test2.getTimeMillis();
          
          
          double[] target = new double[]{33.0, 55.0};
          System.out.println("Target Coordinate: ("+target[0]+"), ("+target[1]+")");
          Object[] o_nnList= kd.nearest(target, 11);
          
          double kDist = LOF_Print.kDist(o_nnList, target);
          
          int a =  0;
    
          // print every point that lies within the k-distance of the target
      	for(int j=0; j < i; j++) {
      		
      		double dist = distance2D(target, testSet[j]);
      		// The test is inclusive, so points exactly at kDist are printed with a diff of 0.
      		if(kDist >= dist) {
      			System.out.print(a+": "+testSet[j][0]+" ,"+testSet[j][1]);
      			System.out.println("dist: "+ dist + " diff:"+(kDist - dist));
      	
      			a++;
          	}
      	}
          
	          System.out.println("========= TIMES ============");			          
	  		  System.out.println("KDTree formation: "+(afterConstruct - beforeConstruct));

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

    
  // Euclidean distance of the first two coordinates
   protected static double distance2D(double[] a, double[] b) {
	   // A length mismatch only prints a warning, and the distance still uses the first two
	   // coordinates, e.g. (33,55) to (36,59) gives 5.
	   if(a.length != b.length) {
		   System.out.println("distance can't be calculated, two points have different dimension!!!");
	   }
	    return  Point2D.distance(a[0],a[1],b[0],b[1]);
	    
	}

}
