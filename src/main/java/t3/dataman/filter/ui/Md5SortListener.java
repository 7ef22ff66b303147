package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

import t3.utils.gridfs.model.SortField;

/**
 * Header click on the MD5 column; sorting and sort-direction handling are left to DataSource.
 */
class Md5SortListener extends SelectionAdapter {
    final TableColumn column;
    final DataSource view;

    Md5SortListener(final DataSource view, final TableColumn column) {
        this.view = view;
        this.column = column;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        DataSource.sortByColumn(view, column, SortField.MD5);
    }
}
