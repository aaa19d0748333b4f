/*
 * Reports how much of a whitespace-separated file falls on its most repeated points, using
 * selected columns. main parses 1-based feature column numbers from args[0]. countDup inserts each
 * line's chosen values into a KDTree_MPoint and parses its printS text into rows of d coordinates
 * plus a trailing number that main treats as a duplicate count. main sorts those rows by that
 * count, descending, writes the first 1% (judged against the input line count), and reports their
 * share of the total count and of the sum of squared counts.
 */
import cmu.edu.outlier.KDTree_MPoint;
import cmu.edu.outlier.MPoint;

import java.awt.geom.Point2D;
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
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class CountDup {
	
	CountDup(){
		
	}
	// args: <features, comma separated> <input folder> <input file name> <output folder>
	public static void main (String args[]){
		try{
			CountDup cd = new CountDup();

			/* User Defined */
			String inFolder = args[1];	// input Folder
			String fname = args[2];	// input file name
			String outFolder = args[3];
			/* User Defined */

			String dir = inFolder+fname;		
			// p is the number of input lines and is the base for both the top-1% cut and the
			// percentage printed in buf0.
			int p = cd.nLine(dir);
			// -Features: column numbers starting from 1 [command line]
			String buf_feature[] = args[0].split(",");
			// Feature numbers start at 1, so "2,3" selects the second and third
			// whitespace-separated fields and gives d = 2.
			int d = buf_feature.length;
			int[] feature = new int[d];
			for (int i=0;i<d;i++){
				feature[i]=Integer.parseInt(buf_feature[i]);
			}
			double[][] dupCount = cd.countDup(dir,feature,d,outFolder);
			System.out.println("# of points lines in dupCount:"+ dupCount.length);
			// sort by duplicate count, descending
			Arrays.sort(dupCount, new Comparator<double[]>() {
			         @Override
			         public int compare(final double[] entry1,
			                            final double[] entry2) {
			          // Sorts descending by the count in column d; the difference is cast to int,
			          // so counts that differ by less than 1 compare as equal.
			          return (int)(entry2[d] - entry1[d]);
			         }
			     });
			/* Write counts */
			FileWriter txt = new FileWriter("./"+outFolder+"/"+fname+"counts_top1%.txt", false);
			BufferedWriter out = new BufferedWriter(txt);
			FileWriter txt1 = new FileWriter("./"+outFolder+"/"+fname+"_coord_counts_top1%.txt", false);
			BufferedWriter out1 = new BufferedWriter(txt1);
			FileWriter txt2 = new FileWriter("./"+outFolder+"/"+fname+"_DupSum_top1%.txt", false);
			BufferedWriter out2 = new BufferedWriter(txt2);
			double sum=0,sumTot=0,sq_sum=0,sq_sumTot=0;
			for (int i=0;i<dupCount.length;i++){
				// The cut uses the input line count, not the number of rows: with p = 1000, rows 0
				// to 9 qualify, however many rows printS produced.
				if (i<0.01*p){	// top 1%
					for (int j=0;j<d+1;j++){
						out.write(dupCount[i][j]+"\t");
					}
					out.write("\n");
					out1.write(dupCount[i][d]+"\n");
					sum+=dupCount[i][d];
					sq_sum+=dupCount[i][d]*dupCount[i][d];
					// Up to the cut, the running totals equal the top sums; later rows add only to
					// sumTot and sq_sumTot, so after the loop these cover every row.
					sumTot=sum;
					sq_sumTot=sq_sum;
					continue;	// already in the totals
				}
				sumTot+=dupCount[i][d];
				sq_sumTot+=dupCount[i][d]*dupCount[i][d];
			}
			
			// With p = 1000 and the top rows summing to 150, buf0 reports 15.0% of data; buf1
			// divides the top squared sum by the squared sum over all rows.
			String buf0 = "Top 1% of Duplicate has"+"\t"+sum/p*100+"% of data";
			String buf1 = "Top 1% of Duplicate has"+"\t"+sq_sum/sq_sumTot*100+"% square sum";
			System.out.println(buf0+"\n"+buf1);
			out2.write(buf0+"\n"+buf1);
			out2.write("Square sum total was:"+"\t"+sumTot+"\t"+"and sum 1% is"+"\t"+sum);	
			out2.write("Square sum total was:"+"\t"+sq_sumTot+"\t"+"and sum 1% is"+"\t"+sq_sum);	
			/* Closing */
			out.close();
			out1.close();
			out2.close();
			System.out.println("System Ending!");
		
		}catch (Exception e){
			System.err.println(e);
			System.exit(1);
		}
	}
	
	
	/** return Euclidean distance between two-dimensional points a[] and b[] */
	protected static double distance2D(double[] a, double[] b) {
		if (a.length != b.length) {
			System.out.println("distance can't be calculated, two points have different dimension!!!");
		}
		return Point2D.distance(a[0], a[1], b[0], b[1]);
	}
	
	
	private static long getTimeMillis() {
		Date d = new Date();
		return d.getTime();
	}
	
	/**
	 * Five-decimal rounding through a US-locale DecimalFormat; 0.1234567 gives 0.12346.
	 */
	static double roundDecimals(double d) {
	    DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));// Format decimals
		return Double.valueOf(fiveDForm.format(d));
	}
	
	
	
	public int dim(String directory) throws IOException {
		// load data
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		String strLine =  bReader.readLine();
		String buff[] = strLine.split("\\s+");
		bReader.close();
		return buff.length;
	}
	public int nLine(String directory) throws IOException {
		int size = 0;
		// load data
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		while(bReader.readLine() != null){
			size++;
		}
		bReader.close();
		return size;
	}
	/**
	 * Per-column min and max of a whitespace-separated numeric file, returned as {min, max}; any
	 * later line shorter than the first throws.
	 */
	public static double[][] minMax(String directory) throws IOException {
		// load data
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));	
		String strLine = "";
		// reading the first line
		strLine =  bReader.readLine();
		String buff[] = strLine.split("\\s+");
		int d = buff.length;
		double[] max = new double[d];
		double[] min = new double[d];
		double[][] minMax = new double[2][d];
		for (int j = 0; j < d; j++) {
			max[j] = Double.parseDouble(buff[j]);
			min[j] = max[j];
		}			
		while ((strLine = bReader.readLine()) != null) {
			buff = strLine.split("\\s+");
			// check minimum and maximum value for normalization
			for (int j = 0; j < d; j++) {
				double x = Double.parseDouble(buff[j]);
				if (x < min[j]) {
					min[j] = x;
				} else if (x > max[j]) {
					max[j] = x;
				}
			}				
		}
		minMax[0] = min;
		minMax[1] = max;
		bReader.close();
		return minMax;
	}
	/**
	 * Reads dir once, keeping the feature columns of each line as a d-length point passed to
	 * kd.insert, and writes each 0-based line index to checkIndex.txt under "." plus outFolder. It
	 * then splits kd.printS() into lines and parses each into d+1 doubles; a printS line with
	 * fewer fields throws.
	 */
	public double[][] countDup(String dir, int[] feature, int d, String outFolder ) throws IOException {
		// load data
		FileInputStream fStream = new FileInputStream(dir);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));	

		int minPts=10;
		KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d,minPts);
		double x[];
		String strLine;
		String buff[];
		int i=0,j;
		FileWriter txt = new FileWriter("."+outFolder+"checkIndex"+".txt", false);
		BufferedWriter out = new BufferedWriter(txt);		
		while ((strLine = bReader.readLine()) != null) {
			buff = strLine.split("\\s+");
			x = new double[d];
			for (j = 0; j < d; j++) {
				// feature[j]-1 turns the 1-based column number into a split index; a number above
				// the field count throws ArrayIndexOutOfBoundsException.
				x[j] = Double.parseDouble(buff[feature[j]-1]);
			}
			kd.insert(x);
			out.write(i+"\n");
			i++;	
		}
		out.close();
		
		System.out.println("# of Original dataset:"+"\t"+ i);
		System.out.println("dim:" +"\t"+ d);
		bReader.close();
		// print complete count list
		String countStr = kd.printS();
		String lineBuff[] = countStr.split("\n");
		int n_countStr = lineBuff.length;
		double[][] countInfo = new double[n_countStr][d+1];
		for (i=0;i<lineBuff.length;i++){
			buff = lineBuff[i].split("\\s+");
			for (j=0;j<d+1;j++){
				countInfo[i][j]=Double.parseDouble(buff[j]);
			}
		}
		return countInfo;
	}
}
