/*
 * Passes the table's key presses, double-clicks and selection changes to DocsTableView. Key events
 * go through handleKey, and its veto is used to cancel default processing for keys it handled.
 */
package app.utils.docsview.tableview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

import t3.utils.tablecolumns.ViewListener;

class TableViewInputListener implements ViewListener {
  final DocsTableView docsView;

  TableViewInputListener(DocsTableView docsView) {
    this.docsView = docsView;
  }

  @Override
  public void onMouseDoubleClick(final MouseEvent e) {
    // A double-click is treated as Enter with the same modifiers, so it steps into the cell or
    // toggles expansion.
    docsView.handleKey(SWT.CR, e.stateMask);
  }

  @Override
  public void keyPressed(final KeyEvent e) {
    boolean veto = docsView.handleKey(e.keyCode, e.stateMask);
    // The AND only ever clears doit: a handled key cancels default processing, and an event
    // already cancelled is never re-enabled.
    e.doit = e.doit & veto;
  }

  @Override
  public void selectionChanged() {
    docsView.onSelectionChanged();
  }

}
