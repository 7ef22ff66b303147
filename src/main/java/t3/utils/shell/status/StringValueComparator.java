package t3.utils.shell.status;

import com.google.common.collect.Ordering;

import java.util.Comparator;

/**
 * Compare object values as if they are strings.
 */
class StringValueComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Null becomes "", so values with equal toString() compare equal.
		return Ordering.natural().nullsLast().compare(o1 == null ? "" : o1.toString(), o2 == null ? "" : o2.toString());
	}
	
}
