/*
 * Compares two score files line by line and writes one row per line position to checkResults.txt:
 * the 1-based index, both lines, and whether they are equal as strings. Lines left over in either
 * file after the other ends are reported with an empty side and false. The count of unequal rows
 * is printed at the end. main calls none of the remaining static helpers.
 */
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
import java.util.Date;
import java.util.Locale;

public class CheckTwoFiles {
	
	public static void main(String args[]){
		try{			
			// Data Reading !!
			String fname1 = "loglog_asker_answerer_count_deg_pgrank.txt_forDB.txt_scores_10nn_16g_0.txt";
			String dir1 = "./"+fname1;
			// load data
			FileInputStream fStream1 = new FileInputStream(dir1);
			DataInputStream inStream1 = new DataInputStream(fStream1);
			BufferedReader bReader1 = new BufferedReader(new InputStreamReader(inStream1));			
			String fname2 = "loglog_asker_answerer_count_deg_pgrank.txt_forDB.txt_scores_10nn_16g.txt";
			String dir2 = "./"+fname2;
			// load data
			FileInputStream fStream2 = new FileInputStream(dir2);
			DataInputStream inStream2 = new DataInputStream(fStream2);
			BufferedReader bReader2 = new BufferedReader(new InputStreamReader(inStream2));
			/* Write comparison result */
			String outdir = "./checkResults.txt";
			FileWriter txt = new FileWriter(outdir, false);
			BufferedWriter out = new BufferedWriter(txt);
			
			String strLine1,strLine2;
			// i is the 1-based line position shared by both loops, so leftover lines of the second
			// file continue the numbering.
			int i=1;
			int countFalse=0;
			while ((strLine1 = bReader1.readLine()) != null){
				// Reading the second file only inside this loop keeps the two readers in step, one
				// line each per pass.
				if ((strLine2 = bReader2.readLine()) != null){					
					out.write(i+"\t"+strLine1+"\t"+strLine2+"\t");
					// The comparison is exact String.equals, so "1.0" and "1.00", or a trailing
					// space, count as different.
					boolean validity=strLine1.equals(strLine2);
					out.write(validity+"\n");
					if (!validity){
						countFalse++;
					}
				}else{
					out.write(i+"\t"+strLine1+"\t"+"\t"+false+"\n");
					countFalse++;					
				}
				i++;
			}
			// Runs only when the second file is longer. For example, with 3 and 5 lines, rows 4
			// and 5 are written with an empty first column and counted as different, adding 2 to
			// countFalse.
			while ((strLine2 = bReader2.readLine()) != null){
				out.write(i+"\t"+""+"\t"+strLine2+"\t"+false+"\n");
				countFalse++;
				i++;
			}			
			bReader1.close();
			bReader2.close();
			out.close();
			System.out.println("====== System process finished!! =====");
			System.out.println("# of differnet lines \t = \t" + countFalse);
		}
		catch (Exception e){
			System.err.println(e);
			System.exit(1);
		}
	}

	/**
	 * Euclidean distance from a[0],a[1] to b[0],b[1]; differing lengths only trigger a console
	 * warning.
	 */
	protected static double distance2D(double[] a, double[] b) {
		if (a.length != b.length) {
			System.out
					.println("distance can't be calculated, two points have different dimension!!!");
		}
		return Point2D.distance(a[0], a[1], b[0], b[1]);
	}

	private static long getTimeMillis() {
		Date d = new Date();
		return d.getTime();
	}

	/**
	 * Rounds to at most five decimals through a US-locale pattern, so the formatted text uses a
	 * dot and parses back with Double.valueOf.
	 */
	static double roundDecimals(double d) {
		DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));// Format decimals
		return Double.valueOf(fiveDForm.format(d));
	}

	

	public static int dim(String directory) throws IOException {
		// load data
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(
				inStream));
		String strLine = bReader.readLine();
		String buff[] = strLine.split("\\s+");
		bReader.close();
		return buff.length;
	}

	/**
	 * Counts lines by reading to end of file; an empty file gives 0.
	 */
	public static int nLine(String directory) throws IOException {
		int size = 0;
		// load data
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(
				inStream));
		while (bReader.readLine() != null) {
			size++;
		}
		bReader.close();
		return size;
	}
	public static double[][] minMax(String directory) throws IOException {
		// load data
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(
				inStream));
		String strLine = "";
		// reading the first line
		strLine = bReader.readLine();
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
	
}
