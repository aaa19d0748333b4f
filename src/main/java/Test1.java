/*
 * Builds a two-dimensional KDTree from the points in doc/test-2d.txt under the working directory,
 * scores each point with LOF2.lof and compares every score with a value read from a matching
 * reference file. Points are inserted in file order with their insertion index as the stored value
 * and kept in test_set, which also drives the scoring loop. Each comparison is printed and
 * appended to a file under ./output, followed by timings for tree building and scoring.
 */
import cmu.edu.outlier.KDTree;
import cmu.edu.outlier.LOF2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * Test script for KDTree and LOF algorithms
 *
 */

public class Test1 {
	
	public static void main(String[] args) {
		
		try{
			// Parameter
			int k=2; //KDTree Dimension
			int minPts=10;
			String fname = "test-2d";
			String date = "0624";
			
			// Input file
		    String dir = System.getProperty("user.dir")+"/doc/"+fname+".txt";
		    FileInputStream fStream = new FileInputStream(dir);
		    DataInputStream inStream = new DataInputStream(fStream);
		    BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
			String strLine;
			
			// set k (dimension) for KD Tree 
		    KDTree<Integer> kd = new KDTree<Integer>(k);
		
			//insert data into KDTree
			long beforeConstruct = getTimeMillis(); 
			int i=0;
			// Fixed capacity: the input may hold at most 1005 lines, each with at least two fields
			// for the printout below.
			double[][] test_set = new double [1005][k];
			
			while ( (strLine = bReader.readLine()) != null)   {
				String[] coord = strLine.split("\\s+");
				// x gets one entry per field, so it has k entries only when the line has exactly k
				// fields.
				double[] x = new double[coord.length];
				for (int j=0; j<coord.length;j++){
					x[j]=Double.parseDouble(coord[j]);
				}
				//pass to tree: the index is indeed the current insert step
			    kd.insert(x, i);
			    
			    //log to memory 
			    test_set[i++]=x;
				
		    }
			bReader.close();
	
			
			
			long afterConstruct  = getTimeMillis();
			kd.print();
			
		
			// compare results from python algorithm
			// setting up new buffered reader object
		    dir = System.getProperty("user.dir")+"/doc/"+fname+".txt_scores_"+minPts+".txt";
		    fStream = new FileInputStream(dir);
		    inStream = new DataInputStream(fStream);
		    bReader = new BufferedReader(new InputStreamReader(inStream));
				
		    // create output file
		    FileWriter txt = new FileWriter("./output/"+fname+"_scores_"+date+".txt", true);
		    BufferedWriter out = new BufferedWriter(txt);
		    out.write("format: jayScore || lemanScore || (jayScore==lemanScore)\n");
	
		    
		 	// Here goes LOF algorithm
			long beforeLOF = getTimeMillis(); 
			for (int j=0; j<i; j++){
				System.out.println("========= Point "+j+": "+test_set[j][0]+", "+test_set[j][1]+" ===========");
				
				// Rounding to five decimals before the exact == test means a match needs the
				// reference value written with that same rounding.
				double jayScore = roundDecimals(LOF2.lof(kd, test_set[j], minPts));
				double lemanScore = Double.parseDouble(bReader.readLine());
				
				System.out.println(jayScore+"||"+lemanScore+"||"+(jayScore==lemanScore));
				
				//Comparison
				out.write(jayScore +"||"+ lemanScore+"||"+(jayScore==lemanScore)+"\n");
			}
			bReader.close();
			
			long afterLOF   = getTimeMillis();
			
			long total		= getTimeMillis();
						
			System.out.println("========= TIMES ============");
			System.out.println("KDTree formation: "+(afterConstruct - beforeConstruct));
			System.out.println("LOF calculation: "+(afterLOF - beforeLOF));
			// Measured from before tree building, so it also covers the tree printout and opening
			// the reference and output files.
			System.out.println("Total took:"+(total - beforeConstruct));
			out.write("\n");

		    out.close();
  		
		} catch(Exception e){
			System.err.println(e);
		    System.exit(1);
		}
	}

	
	// just gives current time
	private static long getTimeMillis(){
		Date d = new Date();
		return d.getTime();
	}

	// Round to five decimal places.
	static double roundDecimals(double d) {
    	DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
    	return Double.valueOf(fiveDForm.format(d));
	}	
}
