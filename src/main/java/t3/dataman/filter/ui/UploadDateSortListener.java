package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

import t3.utils.gridfs.model.SortField;

/**
 * Header click on the upload-date column; sorting and sort-direction handling are left to
 * DataSource.
 */
class UploadDateSortListener extends SelectionAdapter {
    final TableColumn column;
    final DataSource view;

    UploadDateSortListener(final DataSource view, final TableColumn column) {
        this.view = view;
        this.column = column;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        DataSource.sortByColumn(view, column, SortField.UPLOAD_DATE);
    }
}
