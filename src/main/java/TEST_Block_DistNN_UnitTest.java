/*
 * Builds a small synthetic two-dimensional dataset, groups its points into fixed 10-wide square
 * blocks, and computes LOF scores only for points in sparse blocks. main writes the coordinates to
 * a text file, inserts every point into a KDTree_MPoint and counts points per block in a map keyed
 * by block indexes, and only then scores the points, so each neighbour lookup sees the whole tree
 * and the finished counts. Points in blocks holding more than minPts points get a fixed 1.000
 * instead. Timings go to standard output, and the tree's string form is written last.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class TEST_Block_DistNN_UnitTest {
	public static void main (String[] args){
		try{

			String folder = "Block";
			SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
			// The month-day stamp is part of both output file names, and the writers open with
			// append off, so two runs on the same day overwrite each other's files.
			String date = sdf.format(new Date());
				
			String fname = "blockTest";
			String dir = System.getProperty("user.dir")+"/doc/"+folder+"/"+fname+".txt";
			FileWriter txt = new FileWriter(dir, false);
			BufferedWriter out = new BufferedWriter(txt);

			//Variables
			int d = 2;
			int minPts = 3;
			int p = 110;		
			System.out.println("# of dataset:"+p);

			double[][] keys = new double[p][d];	// data_key
			int[][] ind = new int[p][d]; // block indexes
			// Each block is 10 wide in every dimension, so a coordinate's block index is
			// floor(value / 10).
			double[] lenBloc = new double[d];
			for(int j=0 ; j<d ; j++)
				lenBloc[j] = 10.0;
			
			//CountHashMap
			HashMap<String, Integer> counts = new HashMap<String, Integer>();

			//Distance based
			long beforeConstruct = getTimeMillis();
			KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
			

			// Seed 0 makes the random coordinates, and so the block counts and scores, identical
			// on every run.
			Random r = new Random(0);
			double[] displacement = new double[d];
			displacement[0] = 0;
			displacement[1] = 0;

			// The first ten points fall in four squares: indexes 0 to 2 use offset (0,0), 3 uses
			// (0,20), 4 and 5 use (20,20), and 6 to 9 use (20,0). displacement keeps its last
			// value between the changes. Points 10 to 109 all sit at (15,15).
			for (int i=0 ; i<p ; i++){
				String ids = "";
				if(i==3){
					displacement[0] = 0;
					displacement[1] = 20;
				}
				else if(i>=4 && i<6){
					displacement[0] = 20;
					displacement[1] = 20;
				}
				else if(i>=6 && i<10){
					displacement[0] = 20;
					displacement[1] = 0;
				}
				for(int j=0 ; j<d ; j++){
					if(i<10)
						keys[i][j] =  10.0*r.nextDouble() + displacement[j];
					else
						keys[i][j] =  15.0;
						
					out.write(keys[i][j]+" ");

					// For example, a point at (23.4, 7.1) gets indexes 2 and 0 and the block key
					// "X2X0", and every (15,15) point maps to "X1X1".
					ind[i][j] = (int) Math.floor(keys[i][j]/lenBloc[j]);
					ids = ids + "X"+ind[i][j];
				}

				out.write("\n");
				kd.insert(keys[i]);
				if(counts.containsKey(ids))
				{
					Integer value = counts.get(ids);
					value = value + 1;
					counts.put(ids, value);
				}
				else
					counts.put(ids, new Integer(1));

			}

			out.close();

			long afterConstruct = getTimeMillis();

			
			//Write LOF scores
			FileWriter txt1 = new FileWriter("./output/"+folder+"/"+fname+"_scores_"+minPts+"nn_"+date+".txt", false);
			BufferedWriter out1 = new BufferedWriter(txt1);

			//Apply anomaly score
			long beforeLOF = getTimeMillis();
			for(int j=0 ; j<p ; j++){

				//Identify the bloc that contains the point
				String ids="";
				for(int k=0 ; k<d ; k++)
					ids = ids + "X" +ind[j][k];

				//If bloc contains at most minPts points
				if(counts.get(ids)<(minPts+1)){
				
					//Calculate score
					double jayScore = roundDecimals(LOF_MPoint_V2.lof(kd, keys[j], minPts));
					double lrd = roundDecimals(LOF_MPoint_V2.lrd(kd, keys[j], minPts));
					out1.write(jayScore+"\n");
				}

				else
				{
					// Dense-block points skip the neighbour search, but each still writes a line,
					// so line n of the file is point n's score.
					out1.write("1.000\n");
				}
				
			}
			long afterLOF = getTimeMillis();
			//End of experiments
			System.out.println("Data size:\t" + p);
			System.out.println("========= TIMES ============");
			System.out.println("KDTree formation:\t" + (afterConstruct - beforeConstruct));
			System.out.println("LOF calculation:\t" + (afterLOF - beforeLOF));
			System.out.println("Total took:\t" + ((afterConstruct - beforeConstruct)+(afterLOF - beforeLOF)));

			out1.write("\n");
			out1.close();

			//Write the tree
			FileWriter txt2 = new FileWriter("./output/"+folder+"/"+fname+"_TREE_"+date+".txt", false);
			BufferedWriter out2 = new BufferedWriter(txt2);
			out2.write(kd.toString());
			out2.close();
		}
			
		

		catch (Exception e){
			System.err.println(e);
			System.exit(1);
		}

	}


	/**
	 * Prints each block key with its count in HashMap iteration order, which is unspecified; an
	 * empty map prints a single notice instead.
	 */
	public static void printCounts(HashMap<String, Integer> counts){
		if(!counts.isEmpty()){
			Set set = counts.keySet();
			Iterator iter = set.iterator();
			while(iter.hasNext()) {
				Object key = iter.next();
				System.out.println("key= "+key+ " counts value = "+counts.get(key));
			}
		}
		else
			System.out.println("counts hash is empty");
	}

	private static long getTimeMillis() {
		Date d = new Date();
		return d.getTime();
	}

	// to limit the number of decimal points
	static double roundDecimals(double d) {
		// US symbols force '.' as the separator so Double.valueOf can parse the text back; for
		// example, 1.2345678 becomes 1.23457 and 2.5 stays 2.5.
		DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
		return Double.valueOf(fiveDForm.format(d));
	}

	public static int nLine(String directory) throws IOException {



		int size=0;
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));

		while (bReader.readLine() != null)
			size++;

		bReader.close();
		return size;

	}



	/**
	 * Returns the field count of the first line split on whitespace, for example 3 for "1.5 2.0
	 * 3.0".
	 */
	public static int dim(String directory) throws IOException {

		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));

		String strLine = bReader.readLine();
		String coord[] = strLine.split("\\s+");

		bReader.close();
		return coord.length;

	}


	/**
	 * Takes each of the first d columns' minimum and maximum over the whole file, with the first
	 * line seeding both, and splits that range into 16 blocks; for example, values from 4 to 36
	 * give a width of 2.
	 */
	public static double[] lenBloc(String directory, int d) throws IOException {


		int nBloc=16; // number of blocs to divide each boundry
		double[] max = new double[d];
		double[] min = new double[d];

		// Open the file
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		String strLine = bReader.readLine();
		//Split the string
		String coord[] = strLine.split("\\s+");

		
		for(int j=0 ; j<d ; j++){
			max[j] = Double.parseDouble(coord[j]);
			min[j] = max[j];
		}

		while ((strLine = bReader.readLine()) != null) {

			coord = strLine.split("\\s+");
			for(int j=0 ; j<d ; j++){
				double x = Double.parseDouble(coord[j]);
				
				if(x<min[j])
					min[j] = x;
				else if(x>max[j])
					max[j] = x;	
				
				
			}

		}
		
		double[] lenBloc = new double[d];
		for(int j=0 ; j<d ; j++){
			lenBloc[j] = (max[j]-min[j])/nBloc;
		}
		

		bReader.close();
		return lenBloc;
		
	}


}
