/*
 * Loads an integer CSV into a 2D table whose size comes from two earlier passes over the same
 * file. nLine gives the row count, and dim gives the column count from the comma-separated fields
 * of the first line. main then reads the file a third time, parses each field with
 * Integer.parseInt and echoes the first ten rows tab-separated.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Analyze {	
	
	public static void main(String args[]){
		try{			
			String dir = "/Users/sampleuser/Dropbox/2012 Summer/project/svn_repository/dataSet/asker_answerer_count.csv";
			
			int p = nLine(dir);
			int d = dim(dir);
			// A row with fewer than d fields throws ArrayIndexOutOfBoundsException, and a
			// non-integer field throws NumberFormatException; both reach the catch and exit with
			// status 1.
			int table[][] = new int[p][d];
			/* CSVFile */
			BufferedReader CSVFile = new BufferedReader(new FileReader(dir));
			for (int i = 0; i < p; i++) {
				String dataRow = CSVFile.readLine(); // Read next line of data.
				// Print the first rows of the data.
				String[] dataArray = dataRow.split(",");
				for (int j = 0; j < d; j++) {
					table[i][j] = Integer.parseInt(dataArray[j]);
					if (i<10)
						System.out.print(dataArray[j] + "\t");
				}
				if (i<10)
					System.out.println("");
			}
			/* End of CSVFile */
			CSVFile.close();
			
		}catch (Exception e){
			System.err.println(e);
			System.exit(1);
		}
	}

	public static int nLine(String directory) throws IOException {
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
	public static int dim(String directory) throws IOException {
		// load data
		FileInputStream fStream = new FileInputStream(directory);
		DataInputStream inStream = new DataInputStream(fStream);
		BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
		String strLine =  bReader.readLine();
		// An empty file makes strLine null, so split throws NullPointerException.
		String buff[] = strLine.split(",");
		bReader.close();
		return buff.length;
	}
}
