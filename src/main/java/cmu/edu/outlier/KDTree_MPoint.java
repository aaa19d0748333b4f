package cmu.edu.outlier;

import java.util.Arrays;
import java.util.Vector;

/**
 * KD-tree supporting insertion, deletion, equality search, range search and
 * nearest neighbor search using double-precision floating-point keys, with
 * MPoint values.
 */
public
class KDTree_MPoint<T> {
	/**
	 * Every key must have exactly m_K coordinates. minPts is fixed at construction and passed to
	 * each node insertion.
	 */
	private int m_K;        
	private KDNode2 m_root;
	/**
	 * Incremented per insert and decremented per delete, and it caps n in nearest.
	 */
	private int m_count;
	private int minPts;

	/**
	 * Creates a KD-tree with specified dimensionality.
	 * @param k the dimensionality of the points to be stored in this tree.
	 * @param minPts the number of neighbors used for LOF
	 */
	public KDTree_MPoint(int k, int minPts) {
		m_K = k;
	    this.minPts = minPts;
		m_root = null;
	}
	
	/**
	* Insert a node in the tree.
	* @param key key for KD-tree node
	* @param value value at that key
	*/
	public void insert(double[] key, MPoint value) {
		if (key.length != m_K) {
			throw new RuntimeException("KDTree: wrong key size!");
		}
		m_root = KDNode2.ins(new HPoint(key), value, m_root, 0, m_K, minPts);
		m_count++;
	}

  //Insert w/o MPoint input
	public void insert(double[] key) {
		if (key.length != m_K) {
			throw new RuntimeException("KDTree: wrong key size!");
		}
		m_root = KDNode2.ins(new HPoint(key), new MPoint(), m_root, 0, m_K, minPts);
		m_count++;
	}
	
	
	/**
	 * Find KD-tree node whose key is identical to key.
	 * @param key key for KD-tree node
	 * @return object at key, or null if not found
	 */
	public Object search(double[] key) {
		if (key.length != m_K) {
			throw new RuntimeException("KDTree: wrong key size!");
		}
		
		KDNode2 kd = KDNode2.srch(new HPoint(key), m_root, m_K);
		return (kd == null ? null : kd.v);
	}	

	/**
	 * Mark the tree node having a specified key as deleted.
	 * @param key key for KD-tree node
	 */
     public void delete(double[] key) {
		if (key.length != m_K) {
			throw new RuntimeException("KDTree: wrong key size!");
		}
		
		// Deletion only sets a flag, so the node stays in the tree.
		KDNode2 t = KDNode2.srch(new HPoint(key), m_root, m_K);
		if (t == null) {
			throw new RuntimeException("KDTree: key missing!");
		} else {
			t.deleted = true;
			m_count--;
		}
	}
		  
	/**
	 * Find the closest node in the tree to a specified key.
	 * @param key key to be matched in KD-tree
	 * @return the nearest neighbor node
	 */
	public Object nearest(double[] key) {
		Object[] nbrs = nearest(key,1);
		return nbrs[0];
	}
		
	/**
	 * Find the closest nodes in the tree to a specified key.
	 * @param key key to be matched in KD-tree
	 * @param n the number of neighbors to search for; capped at the number
	 * of nodes in the tree.
	 * @return nearest neighbor nodes, cut once their counts cover minPts+1
	 * points, plus further nodes tied at the same distance.
	 */
	public KDNode2[] nearest(double[] key, int n) {
		if (n < 0) {
			throw new IllegalArgumentException("Number of neighbors (" + n + ") cannot" +
      " be negative.");
		}
		// Asking for more neighbours than stored entries is reduced to m_count with a single
		// recursive call.
		if (n > m_count) {
			return nearest(key, m_count);
		}
		if (key.length != m_K) {
			throw new RuntimeException("KDTree: wrong key size!");
		}
		
		NearestNeighborList nnl = new NearestNeighborList(n);
		HRect hr = HRect.infiniteHRect(key.length);
		
		double max_dist_sqd = Double.MAX_VALUE;
		HPoint keyp = new HPoint(key);
		
		KDNode2.nnbr(m_root, keyp, hr, max_dist_sqd, 0, m_K, nnl);
		// n becomes the number of entries the search actually returned, which can be fewer than
		// requested.
		n = nnl.m_Queue.length();
  	KDNode2[] nbrs_temp = new KDNode2[n];
  	double[] priority = new double[n];
		// Entries come out highest priority first and are stored from the back, so priority[i]
		// stays paired with nbrs_temp[i] in ascending order.
		for (int i = 0; i < n; i++) {
		  priority[n-i-1] = nnl.getMaxPriority();
			KDNode2 kd = (KDNode2) nnl.removeHighest();
			nbrs_temp[n-i-1] = kd;
		}
		
		// Take nodes until their counts reach minPts+1 points,
		// then keep taking nodes with the same priority as the previous one (ties)
		int j = 0;
		// This counts points, not nodes, since each node's v.count includes co-located copies.
		// With minPts=2, counts 1,2,1 and priorities 0,1,2, the first two nodes reach 3 points,
		// and the third is dropped because its priority differs from 1.
		int nnSize = 0;
		double prevPri = -1;
		for(int i=0; i<n; i++){
	    if(nnSize < minPts+1){
			  nnSize += nbrs_temp[i].v.count;
			  ++j;
	    }else{
	      if(prevPri != priority[i]) {
	        break;
	      }else{
  	      nnSize += nbrs_temp[i].v.count;
      	  ++j;
	      }
	    }
	    prevPri = priority[i];
    }
    
		KDNode2[] nbrs = Arrays.copyOfRange(nbrs_temp, 0, j);
		
		return nbrs;
	}
	
	/**
	 * Range search.
	 * @param lowk lower bounds for key
	 * @param uppk upper bounds for key
	 * @return array of values whose keys fall in range [lowk,uppk]
	 */
  public Object[] range(double[] lowk, double[] uppk) {
		if (lowk.length != uppk.length) {
			throw new RuntimeException("KDTree: wrong key size!");
		} else if (lowk.length != m_K) {
			throw new RuntimeException("KDTree: wrong key size!");
		}
		
		Vector<KDNode2> v = new Vector<KDNode2>();
		KDNode2.rsearch(new HPoint(lowk), new HPoint(uppk), m_root, 0, m_K, v);
		Object[] o = new Object[v.size()];
		for (int i = 0; i < v.size(); i++) {
			KDNode2 n = v.elementAt(i);
			o[i] = n.v;
		}
		return o;
	}
	
	@Override
	public String toString() {
		// An empty tree has a null m_root, so this throws.
		return m_root.toString(0);
	}
	
	public void print() {
		m_root.print(m_root);
	}
	
	public String printS() {
		return m_root.printS(0);
	}
	
	public int getSize(){
	  return m_count;
	}
	
}
