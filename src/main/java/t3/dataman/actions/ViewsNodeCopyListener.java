/*
 * Selection listener that calls copyViewsOfDatabase() on its ConnectionTreePane each time the
 * widget it is attached to is selected.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewsNodeCopyListener extends SelectionAdapter {

  final ConnectionTreePane editor;

  ViewsNodeCopyListener(ConnectionTreePane connectionTreePane) {
    editor = connectionTreePane;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    editor.copyViewsOfDatabase();
  }
}
