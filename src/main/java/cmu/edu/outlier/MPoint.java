package cmu.edu.outlier;

/**
 * MPoint class represent objects at the same location
 * 
 */
public class MPoint {

    /**
     * the number of objects at the same location
     */
    protected int count;

    /**
     * local reachability density
     */
    protected double lrd;

    /**
     * The distance to min_pts-th nearest neighbor,
     */
    protected double kDist;

    /**
     * local outlier factor
     */
    protected double lof;

    /**
     * Create a new MPoint and initialization.
     */
    protected MPoint() {
	// A new location holds one object; -1 marks lrd, kDist and lof as not yet computed, which the
	// LOF code checks before reusing them.
	count = 1;
	lrd = -1;
	kDist = -1;
	lof = -1;
    }

    protected double getLRD() {
	return lrd;
    }

    protected double getKDist() {
	return kDist;
    }

    public int getCount() {
	return count;
    }
}
