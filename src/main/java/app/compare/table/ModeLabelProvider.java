/*
 * Label provider for the match-mode column, showing a FieldMatch's match type as its string form
 * and a blank cell for any other element.
 */
package app.compare.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.comparison.FieldMatch;

class ModeLabelProvider extends ColumnLabelProvider {

	final ComparisonPanel panel;


	ModeLabelProvider(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof FieldMatch) {
			return ((FieldMatch) element).matchType.toString();
		}
		return ""; //$NON-NLS-1$
	}

}
