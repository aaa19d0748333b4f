/*
 * For each size in pArray, reads one score per line from a file named from that size, then prints
 * the mean, sample variance and standard deviation.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class Statistics {

	
	public static void main(String args[]){
		
		int[] pArray = {300000,400000,500000,600000,700000,800000,900000};
		for (int idx=0;idx<pArray.length;idx++){
			int p=pArray[idx];
			// With m equal to p, the name for 300000 is "test-300000-uni-0-dup", and p/1000 below
			// prints "300k".
			int m=p;
			int minPts=10;
			String fname = "test-"+m+"-uni-"+(p-m)+"-dup";
			String date="0702";		//input folder 
			
			double score[] = new double[p];
			// Data Reading !!
			try{
				String dir = "./output/"+date+"/"+fname+"_scores_"+minPts+"nn_"+date+".txt";
				// load data
				FileInputStream fStream = new FileInputStream(dir);
				DataInputStream inStream = new DataInputStream(fStream);
				BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
				String strLine;
				int i=0;
				// Reading stops at end of file or at the first empty line; slots of score not
				// filled stay 0.0 and still count in the mean and variance.
				while ((strLine = bReader.readLine()) != null && !strLine.isEmpty()) {
					score[i++] = Double.parseDouble(strLine);
				}
				bReader.close();
			}
			catch (Exception e){
				System.err.println(e);
				System.exit(1);
			}
			
			/* STAT generated below*/
			System.out.println(p/1000+"k");
			double mean,var,sd;
			mean=getMean(score);
			System.out.println("mean"+"\t"+mean);
			var=getVar(score,mean);
			System.out.println("var"+"\t"+var);
			sd=getSD(score,mean);
			System.out.println("Standard Deviation"+"\t"+sd+"\n\n");
		
		}
	}	
	
	static double getVar(double[] score, double mean){
		double sum=0;
		for (double value:score){
			sum+=(value-mean)*(value-mean);
		}
		// Divides by n-1, giving the sample variance: scores 1, 2, 3 with mean 2 give 2/2 = 1.
		return (sum/(score.length-1.));
	}
	static double getSD(double[] score, double mean){
		double var = getVar(score,mean);
		return Math.sqrt(var);
	}
	static double getMean(double[] score){
		double sum=0;
		for (double value:score){
			sum+=value;
		}
		return (sum/(score.length));
		
	}
	private static long getTimeMillis() {
		Date d = new Date();
		return d.getTime();
	}
	
}
