/*
 * Exercises ArrayIndexComparator on a fixed array and holds standalone helpers for timing,
 * five-decimal rounding, two-point distance and whole-file statistics. main builds index positions
 * 0..6, sorts them with the comparator and prints the order, one per line; the sample contains a
 * three-way tie at 5.1 and a zero. Each file helper opens and reads the path on its own.
 */
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class TEST_MISC {

	public static void main(String[] args) {
		try{
			Double[]    values = {0.1,0.0, 5.1,5.1,5.1, 2.1,3.7};
		    ArrayIndexComparator comparator = new ArrayIndexComparator(values);
		    Integer[] indexes = comparator.createIndexArray();
		    Arrays.sort(indexes, comparator);
		    
		    for (int i=0; i<indexes.length;i++){
		    	System.out.println(indexes[i]);
		    }

		}
		catch(Exception e){
			System.err.println(e);
		    System.exit(1);
		}
		
		}

	/**
	 * Point2D.distance gives the Euclidean distance from the first two coordinates only; arrays
	 * shorter than two throw ArrayIndexOutOfBoundsException.
	 */
	protected static double distance2D(double[] pointA, double[] pointB) {
		if (pointA.length != pointB.length) {
            System.out.println("distance can't be calculated, two points have different dimension!!!");
        }
        return Point2D.distance(pointA[0], pointA[1], pointB[0], pointB[1]);
	}
	// just gives current time
	private static long getTimeMillis(){
		Date d = new Date();
		return d.getTime();
	}
	
	// Round to five decimal places.
	static double roundDecimals(double d) {
    	// US symbols keep '.' as separator so Double.valueOf can parse the text; 3.14159265
    	// becomes 3.14159.
    	DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
    	return Double.valueOf(fiveDForm.format(d));
	}	
	
	public static int dim(String directory) throws IOException{
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		String strLine = bReader.readLine(); 
		String[] coord = strLine.split("\\s+");
		bReader.close();
		return coord.length;
	}
 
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

	public static double[][] minMax(String directory) throws IOException{
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
	    String strLine;
	    // Reading the first line of the file
	    strLine = bReader.readLine();
	    String[] coord = strLine.split("\\s+");
	    int d= coord.length;
		double[] max = new double[d];
		double[] min = new double[d];
		double[][] minMax=new double[2][d];
	    for (int j=0; j<d; j++){
		max[j] = Double.parseDouble(coord[j]);
	    	min[j] = max[j];
	    }
		while ((strLine = bReader.readLine()) != null)   {
			coord = strLine.split("\\s+");
			for (int j=0; j<d; j++){
			    	double x = Double.parseDouble(coord[j]);
	    			if (x < min[j])
	    				min[j]=x;
	    			else if (x>max[j])
	    				max[j]=x;
			}
	    }
		minMax[0]=min;
		minMax[1]=max;
	    bReader.close();
	    return minMax;
	}

}
