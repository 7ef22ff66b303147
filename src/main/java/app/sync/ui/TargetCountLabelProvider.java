/*
 * Shows a row difference's number of target-only keys as decimal text, and an empty string for any
 * other element.
 */
package app.sync.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.comparison.RowDifference;

class TargetCountLabelProvider extends ColumnLabelProvider {
	final DocumentTablePanel panel;
	
	TargetCountLabelProvider(DocumentTablePanel panel) {
		this.panel=panel;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof RowDifference) {
			RowDifference ce = (RowDifference) element;
			return ce.getOnlyTargetKeys().size() + "";
		}
		return "";
	}
}
