/*
 * Supplies the type column text straight from each document item's type, without formatting; other
 * elements get an empty string.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.gridfs.model.DocumentItem;

class TypeLabelProvider extends ColumnLabelProvider {
    final GridFsView view;

    TypeLabelProvider(final GridFsView view) {
        this.view = view;
    }

    @Override
    public String getText(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return "";
        }

        return ((DocumentItem) element).getType();
    }
}
