/*
 * Loads the explain plan lazily: on a selection in the results tab folder, it calls explain() only
 * when the selected tab shows the panel's explainView and explainLoaded is false, so returning to
 * the tab reuses the plan already loaded.
 */
package t3.dataman.actions;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExplainTabSelectionListener extends SelectionAdapter {

  final QueryResultsPanel panel;

  final CTabFolder folder;

  ExplainTabSelectionListener(QueryResultsPanel queryResultsPanel, CTabFolder tabFolder) {
    panel = queryResultsPanel;
    folder = tabFolder;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    if (folder.getSelection() != null
        && folder.getSelection().getControl() == panel.explainView
        && !panel.explainLoaded) {
      panel.explain();
    }
  }
}
