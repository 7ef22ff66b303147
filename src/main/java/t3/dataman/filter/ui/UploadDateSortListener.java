package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

import t3.utils.gridfs.model.SortField;

/**
 * Header click on the upload-date column; sorting and sort-direction handling are left to
 * GridFsView.
 */
class UploadDateSortListener extends SelectionAdapter {
    final TableColumn column;
    final GridFsView view;

    UploadDateSortListener(final GridFsView view, final TableColumn column) {
        this.view = view;
        this.column = column;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        GridFsView.sortByColumn(view, column, SortField.UPLOAD_DATE);
    }
}
