/*
 * Code generation panel that serves as the Query Code tab of a QueryResultsPanel. It passes the
 * refresh listener on to its base class, and when its editor gains focus it marks the owning
 * panel's tabKind as RESULTS_TAB.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

import t3.dataman.codegen.CodeGenerationPanel;
import t3.utils.gui.TabKind;

class QueryCodeTab extends CodeGenerationPanel {

  final QueryResultsPanel panel;

  QueryCodeTab(QueryResultsPanel queryResultsPanel, Composite tabFolder, int i, SelectionAdapter refresh) {
    super(tabFolder, i, refresh);
    panel = queryResultsPanel;
  }

  /**
   * {@inheritDoc}
   *
   * <p>Mark the results tabs as active.</p>
   */
  @Override
  public void onEditorFocus() {
    panel.tabKind = TabKind.RESULTS_TAB;
  }
}
