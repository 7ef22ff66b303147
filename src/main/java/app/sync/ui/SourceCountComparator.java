/*
 * Orders row differences by how many source-only keys each has, reading the table's current sort
 * direction at compare time.
 */
package app.sync.ui;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

import app.comparison.RowDifference;

@SuppressWarnings({ "rawtypes" })
class SourceCountComparator extends ViewerComparator {
	final SourceCountColumnListener columnListener;
	
	SourceCountComparator(SourceCountColumnListener columnListener) {
		this.columnListener=columnListener;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		RowDifference ce1 = (RowDifference) e1;
		RowDifference ce2 = (RowDifference) e2;

		// For counts 3 and 5 this gives -1 under SWT.DOWN and 1 under SWT.UP, where the larger
		// count comes first.
		int i = Integer.compare(ce1.getOnlySourceKeys().size(), ce2.getOnlySourceKeys().size());
		if (columnListener.panel.documentTable.getSortDirection() == SWT.UP) {
			i = -i;
		}
		return i;
	}
}
