/*
 * Scores each row of a whitespace-separated numeric file with the Local Outlier Factor, for every
 * pairing of neighbour counts and grid sizes given on the command line. main parses the
 * comma-separated lists and calls processFileLOG for each pairing. processFileLOG log-transforms
 * the chosen columns, sizes grid cells with lenBlocLOG and loads every point into a KD-tree. It
 * then writes one score per point, giving points in crowded cells a fixed score instead of
 * querying LOF_MPoint_Opt. processFile follows the same path on raw values, skips no first line
 * and also writes local reachability densities to a second file.
 */
import cmu.edu.outlier.KDTree_MPoint;
import cmu.edu.outlier.LOF_MPoint_Opt;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class TEST_Block_DupNN_LOG1 {

    /**
     * Expects six arguments: a minPts list, a grid-size list and a 1-based feature column list
     * (each comma-separated), then the input folder, file name and output folder. Folder and name
     * are joined by plain concatenation, so folders need their trailing separator. Any parse or
     * I/O failure, including fewer than six arguments, prints the exception and exits with status
     * 1.
     */
    public static void main(String[] args) {

        try {

            String inFolder = args[3];
            String outFolder = args[5];

            String fname[] = {args[4]};
            String buf_minPts[] = args[0].split(",");
            String buf_nGrid[] = args[1].split(",");
            String buf_feature[] = args[2].split(",");

            int d_minPts = buf_minPts.length;
            int d_nGrid = buf_nGrid.length;
            int d_feat = buf_feature.length;

            System.out.println("feature length: \t" + d_feat);

            int[] minPts = new int[d_minPts];
            int[] nGrid = new int[d_nGrid];
            int[] feature = new int[d_feat];

            for (int i = 0; i < d_minPts; i++) {
                minPts[i] = Integer.parseInt(buf_minPts[i]);
            }
            for (int i = 0; i < d_nGrid; i++) {
                nGrid[i] = Integer.parseInt(buf_nGrid[i]);
            }
            for (int i = 0; i < d_feat; i++) {
                feature[i] = Integer.parseInt(buf_feature[i]);
            }
            System.out.print("\n");

            // Every grid size is paired with every minPts value. For example, minPts "5,10" and
            // grids "0,20" give four runs, each writing its own score file.
            for (int f = 0; f < fname.length; f++) {
                for (int i = 0; i < nGrid.length; i++) {
                    for (int j = 0; j < minPts.length; j++) {
                        System.out.print("Feature:\t");
                        for (int k = 0; k < d_feat; k++) {
                            System.out.print(feature[k] + "\t");
                        }
                        System.out.println("\n#Grid:\t" + nGrid[i]);
                        System.out.println("minPts:\t" + minPts[j]);

                        processFileLOG(minPts[j], nGrid[i], feature, inFolder, fname[f], outFolder);

                    }
                }
            }

        } catch (Exception e) {
            System.err.println(e);
            System.exit(1);
        }
    }

    /**
     * Prints every cell key with its point count, in HashMap iteration order, which is
     * unspecified.
     */
    public static void printCounts(HashMap<String, Integer> counts) {
        if (!counts.isEmpty()) {
            Set set = counts.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                System.out.println("key= " + key + " counts value = " + counts.get(key));
            }
        } else {
            System.out.println("counts hash is empty");
        }
    }

    /**
     * Wall-clock milliseconds since the epoch; only differences between two readings are used.
     */
    private static long getTimeMillis() {
        Date d = new Date();
        return d.getTime();
    }

    /**
     * "#.#####" keeps at most five fractional digits with half-even rounding and drops trailing
     * zeros, so 1.234567 becomes "1.23457" and 2.0 becomes "2". The US symbols keep the decimal
     * separator a '.' so Double.valueOf can parse the text back under any default locale.
     */
    static double roundDecimals(double d) {
        DecimalFormat fiveDForm = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));
        return Double.valueOf(fiveDForm.format(d));
    }

    /**
     * Counts every line, header included, so callers that skip a first line get one more than the
     * number of data rows.
     */
    public static int nLine(String directory) throws IOException {
        int size = 0;
        FileInputStream fStream = new FileInputStream(directory);
        // Get the object of DataInputStream
        DataInputStream inStream = new DataInputStream(fStream);
        BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
        while ((bReader.readLine()) != null) {
            size++;
        }

        bReader.close();
        return size;
    }

    /**
     * Returns the number of whitespace-separated tokens on the first line. A leading space adds an
     * empty first token, and on an empty file readLine returns null so split throws
     * NullPointerException.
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
     * Splits each selected feature's range into nBloc equal widths after one full pass over the
     * file; feature holds 1-based column numbers. For values 2 to 12 and nBloc 5, the width is 10
     * / 5 = 2.
     */
    public static double[] lenBloc(String directory, int d, int feature[], int nBloc) throws IOException {
        double max[] = new double[d];
        double min[] = new double[d];
        double x;

        FileInputStream fStream = new FileInputStream(directory);
        DataInputStream inStream = new DataInputStream(fStream);
        BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));

        String coord[];
        String strLine = bReader.readLine();
        coord = strLine.split("\\s+");

        // Seeding from the first row keeps min at or below max, so a later value can pass at most
        // one of them and the else-if below is enough.
        for (int j = 0; j < d; j++) {
            max[j] = Double.parseDouble(coord[feature[j] - 1]);
            min[j] = max[j];
        }
        while ((strLine = bReader.readLine()) != null) {

            coord = strLine.split("\\s+");

            for (int j = 0; j < d; j++) {
                x = Double.parseDouble(coord[feature[j] - 1]);
                if (x < min[j]) {
                    min[j] = x;
                } else if (x > max[j]) {
                    max[j] = x;
                }
            }
        }

        double[] lenBloc = new double[d];
        for (int j = 0; j < d; j++) {
            // A feature holding one constant value gets width 0. Dividing by that width later
            // yields infinity or NaN, which the int cast turns into Integer.MAX_VALUE,
            // Integer.MIN_VALUE or 0.
            lenBloc[j] = (max[j] - min[j]) / nBloc;
        }

        bReader.close();
        return lenBloc;
    }

    /**
     * Same range measurement as lenBloc, but on log(1 + value), the transform processFileLOG
     * applies, so the widths match the values being binned.
     */
    public static double[] lenBlocLOG(String directory, int d, int feature[], int nBloc) throws IOException {
        double max[] = new double[d];
        double min[] = new double[d];
        double x;

        FileInputStream fStream = new FileInputStream(directory);
        DataInputStream inStream = new DataInputStream(fStream);
        BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));

        String coord[];
        bReader.readLine();// skip the first line, as processFileLOG does
        // If the file holds only its first line, this readLine returns null and split throws.
        String strLine = bReader.readLine();
        coord = strLine.split("\\s+");

        for (int j = 0; j < d; j++) {

            max[j] = Math.log(1 + Double.parseDouble(coord[feature[j] - 1]));
            min[j] = max[j];
        }
        while ((strLine = bReader.readLine()) != null) {

            coord = strLine.split("\\s+");

            for (int j = 0; j < d; j++) {

                x = Math.log(1 + Double.parseDouble(coord[feature[j] - 1]));

                if (x < min[j]) {
                    min[j] = x;

                } else if (x > max[j]) {
                    max[j] = x;

                }
            }
        }

        double[] lenBloc = new double[d];
        for (int j = 0; j < d; j++) {

            lenBloc[j] = (max[j] - min[j]) / nBloc;

        }

        bReader.close();
        return lenBloc;
    }

    /**
     * Reads inFolder + fname, skips its first line and scores each remaining row. With a non-zero
     * nGrid, each transformed point is also placed in a grid cell, and all cells are counted
     * during loading before any scoring, because the dense-cell test needs final counts. Writes
     * one score per line, then a blank line, and prints the timings.
     */
    public static void processFileLOG(int minPts, int nGrid, int feature[], String inFolder, String fname, String outFolder) {
        try {

            String dir = inFolder + fname;
            FileInputStream fStream = new FileInputStream(dir);
            DataInputStream inStream = new DataInputStream(fStream);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));

            int d = feature.length;
            System.out.println("d=" + d);
            // p includes the skipped first line, so keys and ind have one spare row; i, not p,
            // bounds the scoring loops.
            int p = nLine(dir);
            System.out.println("# of dataset:" + p);
            
            double[][] keys = new double[p][d];
            int[][] ind = new int[p][d];
            double[] lenBloc = new double[d];

            // With nGrid 0, lenBloc stays all zeros and every cell step is skipped.
            if(nGrid!=0){
            	lenBloc = lenBlocLOG(dir, d,feature, nGrid);
            }
            

            // number of points per grid cell
            HashMap<String, Integer> counts = new HashMap<String, Integer>();

            long beforeConstruct = getTimeMillis();

            // LOF_MPoint_Opt later queries this same tree, so every point must be inserted before
            // any score is computed.
            KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);

            String strLine = bReader.readLine();// skip the first line
            String coord[];
            int i = 0;

            while ((strLine = bReader.readLine()) != null) {

                coord = strLine.split("\\s+");
                double[] x = new double[d];

                String ids = "";

                if(nGrid!=0) {//with grid

                    for (int j = 0; j < d; j++) {
                        x[j] = Math.log(1 + Double.parseDouble(coord[feature[j] - 1]));
                        // The cell index is floor(value / width), anchored at zero rather than at
                        // the minimum. A raw value of 9 gives log(10) ≈ 2.3026, and with width 0.5
                        // the index is floor(4.605) = 4. Two features with indices 4 and 1 make
                        // the key "X4X1".
                        ind[i][j] = (int) Math.floor(x[j] / lenBloc[j]);
                        ids += "X" + ind[i][j];
                    }

                    // The key string identifies a cell, so equal keys from different rows share
                    // one counter.
                    if (counts.containsKey(ids)) {//cell already seen
                        Integer value = counts.get(ids);
                        value++;
                        counts.put(ids, value);
                    } else {
                        counts.put(ids, new Integer(1));
                    }

                }else{//without grid
                    for (int j = 0; j < d; j++) {
                        System.out.println("4");
                        x[j] = Math.log(1 + Double.parseDouble(coord[feature[j]-1]));

                    }
                }

                kd.insert(x);
                // keys holds the transformed coordinates in input order, so output line j matches
                // the j-th data row after the header.
                keys[i++] = x;
            }
            bReader.close();

            long afterConstruct = getTimeMillis();

            // The path is "." + outFolder + fname + suffix. For example, outFolder "/out/", fname
            // "data.txt", minPts 10 and nGrid 20 give "./out/data.txt_scores_10nn_20g.txt". false
            // truncates any existing file.
            FileWriter txt = new FileWriter("." + outFolder + fname + "_scores_" + minPts + "nn_" + nGrid + "g.txt", false);
            BufferedWriter out = new BufferedWriter(txt);

            long beforeLOF = getTimeMillis();

            if(nGrid!=0){//with grid
            	
            	for (int j = 0; j < i; j++) {
            		System.out.println(j);
            		// Rebuilds the key stored during loading from the saved indices, so the count
            		// lookup always finds an entry.
            		String ids="";
            		
            		for(int k=0;k<d;k++){
            			System.out.println(k);
            			ids+="X" +ind[j][k];
            		}
            		
                    // A cell holding at least minPts + 1 points gets the fixed score 1.00000
                    // without a neighbour query. With minPts 5, a cell of 5 points is scored with
                    // LOF and a cell of 6 is not.
                    if(counts.get(ids)<minPts+1){
                        System.out.println("ti");
                        // Scores are rounded to five decimals before they are written.
                        double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
                        System.out.println("amo");
                        double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));

                        out.write("" + jayScore + "\n");

                    }else{
                        out.write("1.00000\n");
                    }
                }

            }else{//without grid

                // Without a grid, every point gets a computed LOF score; both branches of the j >
                // 700 test compute and write the same values.
                for (int j = 0; j < i; j++) {

                    if(j>700){
                        double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
                        double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));

                        out.write("" + jayScore + "\n");
                    }else{
                        double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
                        double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));

                        out.write("" + jayScore + "\n");
                    }


                }

            }



            long afterLOF = getTimeMillis();

            
            // The reported times cover only tree building and scoring; the line count and cell
            // widths are computed before beforeConstruct.
            String str = "Data size:\t" + p + "\n";
            str += "========= TIMES ============\n";
            str += "KDTree formation:\t" + (afterConstruct - beforeConstruct) + "\n";
            str += "LOF calculation:\t" + (afterLOF - beforeLOF) + "\n";
            str += "Total took:\t" + ((afterConstruct - beforeConstruct) + (afterLOF - beforeLOF));
            System.out.println(str);
            // The score file ends with a blank line after the last score.
            out.write("\n");
            out.close();

        } catch (Exception e) {
            System.err.println(e);
            System.exit(1);
        }
    }





    /**
     * Same pipeline as processFileLOG, but on raw values, with every line read as data. Also
     * writes each point's rounded lrd to a second "_lrd_" file whose lines align with the scores.
     */
    public static void processFile(int minPts, int nGrid, int feature[], String inFolder, String fname, String outFolder) {
        try {

            String dir = inFolder + fname;
            FileInputStream fStream = new FileInputStream(dir);
            DataInputStream inStream = new DataInputStream(fStream);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));

            int d = feature.length;
            int p = nLine(dir);
            System.out.println("# of dataset:" + p);
            double[][] keys = new double[p][d];
            int[][] ind = new int[p][d];
            double[] lenBloc = new double[d];

            if(nGrid!=0){
                // Widths come from the raw value range, matching the untransformed values binned
                // below.
                lenBloc = lenBloc(dir, d,feature, nGrid);
            }


            String strLine;

            // number of points per grid cell
            HashMap<String, Integer> counts = new HashMap<String, Integer>();

            long beforeConstruct = getTimeMillis();

            KDTree_MPoint<MPoint> kd = new KDTree_MPoint<MPoint>(d, minPts);
            String coord[];
            int i = 0;

            while ((strLine = bReader.readLine()) != null) {

                coord = strLine.split("\\s+");
                double[] x = new double[d];

                String ids = "";

                if(nGrid!=0) {//with grid

                    for (int j = 0; j < d; j++) {
                        x[j] = Double.parseDouble(coord[feature[j] - 1]);
                        // A value of 7 with width 2 gives floor(3.5) = 3, key part "X3". Negative
                        // values get negative indices, since floor(-0.5) = -1 gives "X-1".
                        ind[i][j] = (int) Math.floor(x[j] / lenBloc[j]);
                        ids += "X" + ind[i][j];
                    }

                    if (counts.containsKey(ids)) {//cell already seen
                        Integer value = counts.get(ids);
                        value++;
                        counts.put(ids, value);
                    } else {
                        counts.put(ids, new Integer(1));
                    }

                }else{//without grid
                    for (int j = 0; j < d; j++) {
                        x[j] = Double.parseDouble(coord[feature[j]-1]);
                    }
                }

                kd.insert(x);
                keys[i++] = x;
            } //end while
            bReader.close();

            long afterConstruct = getTimeMillis();

            FileWriter txt = new FileWriter("." + outFolder + fname + "_scores_" + minPts + "nn_" + nGrid + "g.txt", false);
            BufferedWriter out = new BufferedWriter(txt);
            FileWriter txt3 = new FileWriter("." + outFolder + fname + "_lrd_" + minPts + "nn_" + nGrid + "g.txt", false);
            BufferedWriter out3 = new BufferedWriter(txt3);

            long beforeLOF = getTimeMillis();
            if(nGrid!=0){//with grid
                // Loops to p because every line was loaded here, so p equals the number of points
                // in keys.
                for (int j = 0; j < p; j++) {
                    String ids="";

                    for(int k=0;k<d;k++){
                        ids+="X" +ind[j][k];
                    }

                    if(counts.get(ids)<minPts+1){
                        double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
                        double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));
                        out.write("" + jayScore + "\n");
                        out3.write("" + lrd + "\n");

                    }else{
                        out.write("1.00000\n");
                        out3.write("\n");// no lrd in a dense block: an empty line keeps the rows aligned
                    }
                }

            }else{//without grid

                for (int j = 0; j < p; j++) {

                    // Both branches compute the same score and lrd and write them to both files.
                    if(j>700){
                        double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
                        double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));

                        out.write("" + jayScore + "\n");
                        out3.write("" + lrd + "\n");
                    }else{
                        double jayScore = roundDecimals(LOF_MPoint_Opt.lof(kd, keys[j], minPts));
                        double lrd = roundDecimals(LOF_MPoint_Opt.lrd(kd, keys[j], minPts));

                        out.write("" + jayScore + "\n");
                        out3.write("" + lrd + "\n");
                    }


                }

            }

            long afterLOF = getTimeMillis();

            String str = "Data size:\t" + p + "\n";
            str += "========= TIMES ============\n";
            str += "KDTree formation:\t" + (afterConstruct - beforeConstruct) + "\n";
            str += "LOF calculation:\t" + (afterLOF - beforeLOF) + "\n";
            str += "Total took:\t" + ((afterConstruct - beforeConstruct) + (afterLOF - beforeLOF));
            System.out.println(str);
            // Only the score file gets a trailing blank line; the lrd file ends after its last
            // row.
            out.write("\n");
            out.close();
            out3.close();

        } catch (Exception e) {
            System.err.println(e);
            System.exit(1);
        }
    }



}
