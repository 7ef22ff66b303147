/*
 * Selection listener that calls refresh() on its QueryResultsPanel; the panel passes it to
 * QueryCodeTab as that tab's refresh action.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {

  final QueryResultsPanel panel;

  RefreshSelectionListener(QueryResultsPanel queryResultsPanel) {
    panel = queryResultsPanel;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    panel.refresh();
  }
}
