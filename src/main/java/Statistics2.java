/*
 * Reads one score per line from a scores file under ./output and prints each score that is not
 * exactly 1, with its index. It then prints the count in thousands, the mean, the sample variance
 * and the standard deviation. nLine runs first to size the array, and the read loop stops at the
 * same place, the first empty line or the end of the file, so both agree on how many scores there
 * are. Any read or parse error prints the exception and exits with status 1.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

public class Statistics2 {
	
	public static void main(String[] args) {
		int p = 0;
		int minPts = 30;
		String date = "0722";
		// Replaced below by an array sized from nLine, once the file has been counted.
		double[] score = {0};
		
		try{
			String fname = "asker_answerer_count_deg_pgrank";
			
			String dir = "./output/"+date+"/"+fname+"_scores_"+minPts+"nn_"+date+".txt";
			
				
			FileInputStream fStream = new FileInputStream(dir);
			DataInputStream inStream = new DataInputStream (fStream);
			BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
			String strLine;
			
			p = nLine(dir);
			score = new double[p];
			int i = 0;
			for (; (strLine = bReader.readLine()) != null && !strLine.isEmpty();i++){
				score[i] = Double.parseDouble(strLine);
				if(score[i]!=1){
					System.out.println("index:"+i+" score: "+score[i]);
				}
			}
			bReader.close();
			System.out.println(i);
			System.out.println("===========reading finished===========");
		}catch(Exception e){
			System.err.println(e);
			System.exit(1);
		}
		
		// Integer division: 12345 scores print as 12k.
		System.out.println(p/1000+"k");
		double mean = getMean(score);
		System.out.println("mean\t"+mean);
		System.out.println("var\t"+getVar(score,mean));
		System.out.println("Standard Deviation\t"+getSD(score, mean)+"\n\n");
	}
	
	// sample variance (n - 1 in the denominator)
	static double getVar(double[] score, double mean){
		double sum = 0;
		for(double value:score)sum+=(value-mean)*(value-mean);
		// With a single score the sum is 0, so this returns 0/0.0, which is NaN.
		return sum/(score.length-1.0);
	}
	
	static double getSD(double[] score, double mean){
		double var = getVar(score,mean);
		return Math.sqrt(var);
	}
	
	static double getMean(double[] score){
		System.out.println("score.length: "+score.length);
		double sum = 0;
		for(double value:score){
			sum += value;
		}
		// An empty array gives 0/0.0, which is NaN, and every later statistic is NaN too.
		return sum/score.length;
	}

	/**
	 * Wall-clock milliseconds taken from a new Date.
	 */
	private static long getTimeMillis(){		
		Date d = new Date();		
		return d.getTime();		
	}	
	
	public static int nLine(String directory) throws IOException{
		int size=0;
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream (fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		String strLine;
		while ((strLine = bReader.readLine()) != null && !strLine.isEmpty())   {
			size++;
		}
		
		bReader.close();
		return size;
		
	}
	public static int dim(String directory) throws IOException{
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream (fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		// A leading blank on the first line yields an empty first token, which is counted as a
		// column too.
		String[] coord = bReader.readLine().split("\\s+");
		
		bReader.close();
		return coord.length;
		
	}
}
