/*
 * Shows each comparison row's value as the column text. Any element that is not a ComparisonRow
 * throws ClassCastException.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.compare.model.ComparisonRow;

class ValueColumnLabelProvider extends ColumnLabelProvider {

    final ComparisonResultTab owner;

    ValueColumnLabelProvider(ComparisonResultTab creator) {
        this.owner = creator;
    }

    @Override
    public String getText(Object element) {
        ComparisonRow row = (ComparisonRow) element;
        return row.getValue();
    }
}
