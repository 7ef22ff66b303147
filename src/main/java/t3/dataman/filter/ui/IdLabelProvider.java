/*
 * Renders the id column: document items show their id formatted by the view's shared formatter,
 * and any other element gets an empty cell.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.gridfs.model.DocumentItem;

class IdLabelProvider extends ColumnLabelProvider {
    final GridFsView view;

    IdLabelProvider(final GridFsView view) {
        this.view = view;
    }

    @Override
    public String getText(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return "";
        }

        return view.formatter.format(((DocumentItem) element).getId());
    }
}
