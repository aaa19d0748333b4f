/*
 * Computes Local Outlier Factor scores on a KD-tree where each node holds a location and the count
 * of objects there, so duplicate objects are weighted rather than stored separately. lof gets
 * nearest(target, minPts + 1), treats element 0 as the target's own location, and combines lrd
 * values that rest on kDist and reachDist. Results are cached in the node's MPoint, with -1
 * meaning not yet computed.
 */
package cmu.edu.outlier;

import java.awt.geom.Point2D;

/**
 * A KD-tree based implementation of the LOF (Local Outlier Factor)
 * algorithm for multiple objects at the same location
 * 
 */
public class LOF_MPoint_V2 {

	/**
	 * Uses only the first two coordinates; a length mismatch is printed, not rejected.
	 */
	protected static double distance2D(double[] a, double[] b) {
		if (a.length != b.length) {
			System.out.println("distance can't be calculated, two points have different dimension!!!");
		}
		return Point2D.distance(a[0], a[1], b[0], b[1]);
	}

	protected static double kDist(KDTree_MPoint tree, double[] target,
			int minPts) {
		MPoint tNode = (MPoint) tree.search(target);
		if (tNode != null && tNode.kDist != -1) {
			return tNode.kDist;
		}
		KDNode2[] nnList = tree.nearest(target, minPts + 1);
		double[] a = nnList[nnList.length - 1].getKey().getCoord();
		if (tNode != null) {
			return tNode.kDist = distance2D(a, target);
		} else
			return distance2D(a, target);
	}

	protected static double reachDist(KDTree_MPoint tree, double[] target,
			double[] o, int minPts) {
		double kDist_o = kDist(tree, o, minPts);
		return Math.max(kDist_o, distance2D(target, o));
	}

	public static double lrd(KDTree_MPoint tree, double[] target, int minPts) {
		MPoint tNode = (MPoint) tree.search(target);
		if (tNode != null && tNode.lrd != -1) {
			return tNode.lrd;
		}

		KDNode2[] nnList = tree.nearest(target, minPts + 1);
		// nnList[0] is the target's location, so its other count - 1 objects are neighbors, each
		// adding kDist(target) because their own distance is zero.
		int nnlCount = nnList[0].v.count - 1;
		// co-located objects: reach-distance kDist(target), to the last of nnList
		double sumRDist = nnlCount * distance2D(nnList[nnList.length - 1].getKey().getCoord(), target);
		for (int i = 1; i < nnList.length; i++) {
			KDNode2 nodeO = nnList[i];
			double[] o = nodeO.getKey().getCoord();
			// Weighted by objects per location: a location with count 2 at reach distance 1.5 adds
			// 3.0 to the sum and 2 to nnlCount.
			sumRDist += nodeO.v.count * reachDist(tree, target, o, minPts);
			nnlCount += nodeO.v.count;
		}
		if (tNode != null) {
			return tNode.lrd = nnlCount / sumRDist;
		} else
			return nnlCount / sumRDist;
	}

	/**
	 * Variant taking a neighbor list the caller already fetched with minPts + 1, sparing a second
	 * query.
	 */
	protected static double lrd(KDTree_MPoint tree, KDNode2[] nnList,
			double[] target, int minPts) {

		MPoint tNode = (MPoint) tree.search(target);
		if (tNode != null && tNode.lrd != -1) {
			return tNode.lrd;
		}

		int nnlCount = nnList[0].v.count - 1;
		// co-located objects: reach-distance kDist(target), to the last of nnList
		double sumRDist = nnlCount * distance2D(nnList[nnList.length - 1].getKey().getCoord(), target);
		for (int i = 1; i < nnList.length; i++) {
			KDNode2 nodeO = nnList[i];
			double[] o = nodeO.getKey().getCoord();
			sumRDist += nodeO.v.count * reachDist(tree, target, o, minPts);
			nnlCount += nodeO.v.count;
		}
		if (tNode != null) {
			return tNode.lrd = nnlCount / sumRDist;
		} else
			return nnlCount / sumRDist;
	}

	public static double lof(KDTree_MPoint tree, double[] target, int minPts) {
		MPoint tNode = (MPoint) tree.search(target);
		if (tNode != null && tNode.lof != -1) {
			return tNode.lof;
		}

		KDNode2[] nnList = tree.nearest(target, minPts + 1);
		int sizeNNL = sizeNNL(nnList);
		double lrd_p = lrd(tree, nnList, target, minPts);
		double lrdNNL = (nnList[0].v.count - 1) * lrd_p; // co-located objects share lrd_p

		for (int i = 1; i < nnList.length; i++) {
			KDNode2 nodeO = nnList[i];
			double lrd_o = nodeO.v.lrd;// -1 means that it hasn't been
										// calculated
			if (lrd_o != -1) {
				lrdNNL += nodeO.v.count * lrd_o;
			} else {
				// Neighbor lrd not cached yet: fetch its own neighbor list and compute it, which
				// also stores it on that node when search finds one.
				double[] o = nodeO.getKey().getCoord();
				KDNode2[] nnList_o = tree.nearest(o, minPts + 1);
				lrd_o = lrd(tree, nnList_o, o, minPts);
				lrdNNL += nodeO.v.count * lrd_o;
			}
		}
		if (tNode != null) {
			// Count-weighted mean of neighbor lrd over the target's lrd; e.g. neighbors averaging
			// 0.5 with lrd_p 0.25 give 2.0, values above 1 marking a sparser point.
			return tNode.lof = lrdNNL / (sizeNNL * lrd_p);
		} else
			return lrdNNL / (sizeNNL * lrd_p);
	}

	protected static int sizeNNL(KDNode2[] nnList) {
		int size = 0;
		for (int i = 0; i < nnList.length; i++) {
			size += nnList[i].v.count;
		}
		return size - 1;
	}

}
