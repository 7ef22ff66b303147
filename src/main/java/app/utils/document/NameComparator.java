/*
 * Orders DocumentNodes by String.compareTo on their names, which is case-sensitive.
 */
package app.utils.document;

import java.util.Comparator;

/**
 * Orders nodes by name
 */
public class NameComparator implements Comparator {
	public int compareNames(DocumentNode left, DocumentNode right) {
		return left.name.compareTo(right.name);
	}

	@Override
	public int compare(Object left, Object right) {
		return compareNames((DocumentNode) left, (DocumentNode) right);
	}
}
