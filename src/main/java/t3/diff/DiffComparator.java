/*
 * Orders SyncPair entries by the text of the left value followed by the right value, with a
 * missing side counting as empty.
 */
package t3.diff;

import java.util.Comparator;

import t3.compare.model.SyncPair;

class DiffComparator implements Comparator
{
	final DiffResult result;

	DiffComparator(DiffResult result)
	{
		this.result = result;
	}

	/**
	 * A pair with left a and right b gives the key ab, equal to a source-only pair with left ab,
	 * so the two compare as 0.
	 */
	public int compareKeys(SyncPair p1, SyncPair p2)
	{
		// Order by the concatenated string forms of both sides
		String k1 = (p1.getLeftValue() == null ? "" : p1.getLeftValue().toString()) + (p1.getRightValue() == null ? "" : p1.getRightValue().toString());
		String k2 = (p2.getLeftValue() == null ? "" : p2.getLeftValue().toString()) + (p2.getRightValue() == null ? "" : p2.getRightValue().toString());
		return k1.compareTo(k2);
	}

	@Override
	public int compare(Object p1, Object p2)
	{
		return 
			this.compareKeys((SyncPair) p1, (SyncPair) p2);
	}
}
