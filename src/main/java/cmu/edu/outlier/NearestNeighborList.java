/*
 * Collects nearest-neighbor candidates in a PriorityQueue keyed by distance, keeping about
 * m_Capacity entries but not splitting a group tied at the farthest distance, so the list may hold
 * more than its capacity.
 */
package cmu.edu.outlier;

public class NearestNeighborList {

	public static int REMOVE_HIGHEST = 1;
	public static int REMOVE_LOWEST = 2;

	PriorityQueue m_Queue = null;
	int m_Capacity = 0; // Capacity of the list

	public NearestNeighborList(int capacity) {
		m_Capacity = capacity;
		m_Queue = new PriorityQueue(m_Capacity, Double.POSITIVE_INFINITY);

	}

	/**
	 * An empty list reports infinity, so any first candidate qualifies.
	 */
	public double getMaxPriority() {
		if (m_Queue.length() == 0)
			return Double.POSITIVE_INFINITY;
		return m_Queue.getMaxPriority();

	}

	public boolean insert(Object object, double priority) {
		if (m_Queue.length() < m_Capacity) {
			m_Queue.add(object, priority);
			return true;
		}

		else if (priority > m_Queue.getMaxPriority()) {
			return false;
		} else if (priority == m_Queue.getMaxPriority()) {
			m_Queue.add(object, priority);
			return true;
		} else if (priority < m_Queue.getMaxPriority()
				&& m_Queue.length() >= m_Capacity) {
			m_Queue.add(object, priority);
			// After adding a closer entry, the farthest entries are removed; if the old maximum
			// survives, a tied group would be split, so the saved copy is restored. E.g. capacity
			// 2, {5,5} plus 3 keeps {5,5,3}; {5,4} plus 3 becomes {4,3}.
			PriorityQueue m_Copy = m_Queue.copy();
			double maxPriority = m_Queue.getMaxPriority();
			while (priority < m_Queue.getMaxPriority()
					&& m_Queue.length() > m_Capacity) {
				m_Queue.remove();
			}
			if (maxPriority == m_Queue.getMaxPriority()) {
				m_Queue = m_Copy;
			} else if (maxPriority < m_Queue.getMaxPriority()) {
				System.out.println("This should never occur!");
			}
			return true;
		} else {
			System.out.println("If this line occurs");
			m_Queue.remove();
			m_Queue.add(object, priority);
			return true;
		}
	}

	public boolean isCapacityReached() {
		if (m_Queue.length() >= m_Capacity)
			return true;
		return false;
	}

	public Object getHighest() {
		return m_Queue.front();
	}

	public boolean isEmpty() {
		if (m_Queue.length() == 0)
			return true;
		else
			return false;
	}

	public int getSize() {
		return m_Queue.length();
	}

	public Object removeHighest() {
		return m_Queue.remove();
	}
}
