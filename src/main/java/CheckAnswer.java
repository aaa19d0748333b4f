/*
 * Scans ranked id lists and reports which ids fall inside fixed id ranges. For each input name and
 * grid size, main opens name_<grid>g_forGnuplot.txt under the working directory and reads the
 * first whitespace-separated token of each line as an id. It writes every matching id, with its
 * 1-based line position, to a matching file in the output folder. The helper methods read
 * whitespace-separated numeric files for sizes and per-column bounds, and compute a 2D distance
 * and a five-decimal rounding; main calls none of them.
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

public class CheckAnswer {
	
	public static void main(String args[]){
		try{			
			String inFolder = "/doc/SAIC_simResult_LOG_1_Sep/";
			String outFolder = "./output/SAIC_checkAnswer/";
			String[] fname={"copiesToRem_vs_copiesFromRem_Sept.txt"};
			
			// Each grid value becomes part of the file name; for example, 8 gives
			// "copiesToRem_vs_copiesFromRem_Sept.txt_8g_forGnuplot.txt".
			int[] grid = {0,8,256,1024,8193};

			for (int i=0;i<fname.length;i++){	//File i
				for (int j=0;j<grid.length;j++){	//# of grid j
					// Data Reading !!
					String dir = System.getProperty("user.dir")+inFolder+fname[i]+"_"+grid[j]+"g"+"_forGnuplot.txt";
					// load data
					FileInputStream fStream = new FileInputStream(dir);
					DataInputStream inStream = new DataInputStream(fStream);
					BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
					String strLine;
					// type picks which id ranges the switch tests, and it stays 0 for every file
					// here.
					int type=0;
					/* Write Answer */
					FileWriter txt = new FileWriter("./"+outFolder+fname[i]+"_"+grid[j]+"g"+".txt", false);
					BufferedWriter out = new BufferedWriter(txt);
					
					// k is the 1-based line position, reported as the anomaly rank: if the third
					// line holds id 712, which lies in 710..716, the output line is
					// "3th-anomaly:", a tab, then 712.
					int k=1;
					while ((strLine = bReader.readLine()) != null)   {
						// A line that starts with whitespace yields an empty first token, so
						// Integer.parseInt throws and the whole run ends through the outer catch.
						String[] strbuf = strLine.split("\\s+");
						int pId=Integer.parseInt(strbuf[0]);
						int checkPid=0;
						switch (type){
							/* copiesToRem_vs_copiesFromRem_Sept.txt; also checks the case 1 ranges */
							case 0:{
								if (710<=pId && pId<=716){
									checkPid=1;
								}else if(1556<=pId && pId<=1561){
									checkPid=1;
								}
								else if(2776<=pId && pId<=2780){
									checkPid=1;
								}
								else if(29732<=pId && pId<=29737){
									checkPid=1;
								}
								else if(pId==35924){
									checkPid=1;
								}
								else if(49489<=pId && pId<=49493){
									checkPid=1;
								}
								else if(44508<=pId && pId<=44514){
									checkPid=1;
								}
								else if(48413<=pId && pId<=48419){
									checkPid=1;
								}
								else if(17793<=pId && pId<=17799){
									checkPid=1;
								}
								else if(5018<=pId && pId<=5023){
									checkPid=1;
								}
								else if(23600<=pId && pId<=23605){
									checkPid=1;
								}
								else if(36099<=pId && pId<=36103){
									checkPid=1;
								}

							}
							case 1:{
								// Upper points
									//Upper Left 
								if (143393<=pId && pId<=143438){
									checkPid=1;
								}else if (27731<=pId && pId<=27768){ //Upper left2
									checkPid=1;
								}
								
								//Upper right 
								else if (150689<=pId && pId<=150737){
									checkPid=1;
								}else if (41384<=pId && pId<=41420){	// Upper Right
									checkPid=1;
								}
																
							}break;
							case 2:{
								if (91835<=pId && pId<=91883){		//1: left
									checkPid=1;
								}
								else if(17767<=pId && pId<=17802){  //2: down
									checkPid=1;
								}
								else if(96394<=pId && pId<=96441){  //3: right
									checkPid=1;
								}
								else if(26292<=pId && pId<=26319){  //4: top
									checkPid=1;
								}
							}break;
						}
						// Each match is written to the output file and also echoed on the console;
						// k advances for every line, whether it matched or not.
						if (checkPid==1){
							out.write(k+"th-anomaly:"+"\t"+pId+"\n");
							System.out.println("Captured outlier in file: \t"+fname[i]+"_"+grid[j]+"g");
							System.out.println("Outlier id is"+"\t"+pId+"\t and"+"\t it is"+"\t"+k+"th anomaly");
						}
						k++;
						
					}
					out.close();	
					bReader.close();
					inStream.close();
					fStream.close();
				}
		}
			System.out.println("System Ending!");
	}catch (Exception e){
			System.err.println(e);
			System.exit(1);
		}
	}

	/**
	 * Returns the Euclidean distance using only the first two coordinates. A length mismatch
	 * prints a warning but the distance is still computed, and arrays shorter than two throw.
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
	 * Formats to at most five decimal places with US symbols, so the dot separator parses back
	 * through Double.valueOf; for example, 2.1234567 becomes "2.12346" and then 2.12346.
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
	/**
	 * Returns a two-row array, with row 0 holding the column minimums and row 1 the maximums, for
	 * a whitespace-separated numeric file; the first line seeds both rows and fixes the column
	 * count.
	 */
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
