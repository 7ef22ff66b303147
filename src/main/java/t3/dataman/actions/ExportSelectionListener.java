/*
 * Selection listener that runs the QueryResultsPanel's document export; the panel attaches it to
 * the Export item of its context menu.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportSelectionListener extends SelectionAdapter {

  final QueryResultsPanel panel;

  ExportSelectionListener(QueryResultsPanel queryResultsPanel) {
    panel = queryResultsPanel;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    panel.exportDocuments();
  }
}
