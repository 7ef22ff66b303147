/*
 * Selection handler for the "Go To Last Column" menu item: it moves the table selection to the
 * last view column and keeps the selected rows, or sets a null column when there are no columns.
 */
package app.utils.docsview.tableview;

import t3.utils.tablecolumns.ViewColumn;
import com.google.common.collect.Iterables;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoToLastColumnListener extends SelectionAdapter {
  final TableViewMenuListener menuListener;

  GoToLastColumnListener(TableViewMenuListener menuListener) {
    this.menuListener = menuListener;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    menuListener.docsView.table.setSelection(menuListener.docsView.table.getSelection().withColumn(
        (ViewColumn) Iterables.getLast(menuListener.docsView.table.getColumns(), null)));
  }
}
