/*
 * Selection listener for the context menu's Import item; it goes past the panel itself and calls
 * importData on the panel's appWindow.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportSelectionListener extends SelectionAdapter {

  final QueryResultsPanel panel;

  ImportSelectionListener(QueryResultsPanel queryResultsPanel) {
    panel = queryResultsPanel;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    panel.appWindow.importData();
  }
}
