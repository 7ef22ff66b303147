package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hides the selected column, or shows it again when it is hidden.
 */
class ToggleColumnListener extends SelectionAdapter {
  final TableViewMenuListener menuListener;

  ToggleColumnListener(TableViewMenuListener menuListener) {
    this.menuListener = menuListener;
  }

  @Override
  public void widgetSelected(final SelectionEvent e) {
    menuListener.docsView.scrollToCurrent();
  }
}
