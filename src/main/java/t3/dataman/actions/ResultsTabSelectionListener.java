/*
 * Marks its QueryResultsPanel's tabKind as RESULTS_TAB on any selection in the results folder,
 * whichever tab is picked, so that isDirty and isValid page that folder.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.TabKind;

class ResultsTabSelectionListener extends SelectionAdapter {

  final QueryResultsPanel panel;

  ResultsTabSelectionListener(QueryResultsPanel queryResultsPanel) {
    panel = queryResultsPanel;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    panel.tabKind = TabKind.RESULTS_TAB;
  }
}
