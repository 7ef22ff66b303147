/*
 * Viewer comparator that holds a primary sort spec, a secondary sort spec and a value adapter.
 * Both setters replace null with a default spec, so neither field is null.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import app.utils.ValueAdapter;

public class DocsComparator extends ViewerComparator {

	protected SortSpec primarySort = new SortSpec();

	protected SortSpec secondarySort = new SortSpec();

	protected ValueAdapter exporter;

	public DocsComparator(ValueAdapter exportProvider) {
		this.exporter = exportProvider;
	}

	public void setPrimarySort(SortSpec spec) {
		if (spec == null) {
			spec = new SortSpec();
		}
		this.primarySort = spec;
	}

	public void setSecondarySort(SortSpec spec) {
		if (spec == null) {
			spec = new SortSpec();
		}
		this.secondarySort = spec;
	}

	/**
	 * Cycles the direction NONE to DOWN to UP; UP and any other value give NONE.
	 */
	public static int nextSortDirection(int direction) {
		if (direction == SWT.NONE) {
			return SWT.DOWN;
		} else if (direction == SWT.DOWN) {
			return SWT.UP;
		} else {
			return SWT.NONE;
		}
	}
}
