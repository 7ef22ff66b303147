/*
 * Selection listener that reaches through its ConnectionTreePane to appWindow and calls
 * addViewFromSelection there on each selection event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewAddViewListener extends SelectionAdapter {

  final ConnectionTreePane editor;

  ViewAddViewListener(ConnectionTreePane connectionTreePane) {
    editor = connectionTreePane;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    editor.appWindow.addViewFromSelection();
  }
}
