package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsTableViewState;

/**
 * Makes every hidden column visible again and shows the table anew.
 */
class ShowAllColumnsListener extends SelectionAdapter {
  final TableViewMenuListener menuListener;
  final DocsTableViewState state;

  ShowAllColumnsListener(TableViewMenuListener menuListener, DocsTableViewState state) {
    this.menuListener = menuListener;
    this.state = state;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    state.unhideAllColumns();
    menuListener.docsView.docsHost.applyView(menuListener.docsView.model);
  }
}
