/*
 * Tests build a two-dimensional KDTree from arrays of keys, each valued by its index, then check
 * local outlier factors from LOF2 and LOF_Print against fixed values, a nearest query that keeps
 * tied neighbours, and that repeated keys are stored once.
 */
package cmu.edu.outlier;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * KDTree and the LOF classes on its KDNodes, with minPts 2.
 */
public class KDTreeTest {

	/**
	 * Keys are inserted in array order, so keys[i] carries value i.
	 */
	static KDTree<Integer> tree(double[][] keys) {
		KDTree<Integer> kd = new KDTree<Integer>(2);
		for (int i = 0; i < keys.length; i++) {
			kd.insert(keys[i], i);
		}
		return kd;
	}

	@Test
	public void lofCountsTiesAtTheKDistance() {
		KDTree<Integer> kd = tree(KDTreeMPointTest.SIX);
		double[] expected = {1.10819, 0.96746, 0.96746, 0.96746, 0.96746, 2.82535};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], LOF2.lof(kd, KDTreeMPointTest.SIX[i], 2), 5e-6);
			// Both implementations must match the same expected factors within 5e-6.
			assertEquals(expected[i], LOF_Print.lof(kd, KDTreeMPointTest.SIX[i], 2), 5e-6);
		}
	}

	@Test
	public void nearestKeepsATieOnTheBoundaryOfAnotherBranch() {
		// (-1, 0) lies left of the root's split x = -1, at the distance of (1, 0)
		KDTree<Integer> kd = tree(new double[][] {{-1, 5}, {0, 0}, {1, 0}, {-1, 0}});
		Object[] nn = kd.nearest(new double[] {0, 0}, 2);
		// k is 2, but (1, 0) and (-1, 0) tie at distance 1, so both are kept beside (0, 0).
		assertEquals(3, nn.length);
		// Node value 1 is (0, 0) itself, at distance zero.
		assertEquals(1, ((KDNode) nn[0]).v);
		// The tied x-coordinates, 1 and -1, sum to 0 in either order.
		assertEquals(0, ((KDNode) nn[1]).getKey().getCoord()[0] + ((KDNode) nn[2]).getKey().getCoord()[0], 0);
	}

	@Test
	public void aRepeatedKeyIsHeldOnce() {
		KDTree<Integer> kd = tree(KDTreeMPointTest.DUP);
		// Six keys hold four distinct ones.
		assertEquals(4, kd.getSize());
		double[] expected = {1.17157, 1.17157, 1.17157, 0.92678, 0.92678, 4.14214};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], LOF2.lof(kd, KDTreeMPointTest.DUP[i], 2), 5e-6);
		}
		// A one-coordinate key in a two-dimensional tree must throw.
		KDTreeMPointTest.assertThrows("KDTree: wrong key size!", () -> kd.insert(new double[] {1}, 9));
	}
}
