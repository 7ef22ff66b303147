/*
 * Renders the upload-date column: document items show their upload date run through the view's
 * shared formatter, and other elements get an empty cell.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.gridfs.model.DocumentItem;

class UploadDateLabelProvider extends ColumnLabelProvider {
    final GridFsView view;

    UploadDateLabelProvider(final GridFsView view) {
        this.view = view;
    }

    @Override
    public String getText(final Object element) {
        if (!(element instanceof DocumentItem)) {
            return "";
        }

        return view.formatter.format(((DocumentItem) element).getUploadDate());
    }
}
