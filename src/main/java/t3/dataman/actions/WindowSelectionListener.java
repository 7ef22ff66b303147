package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adds a view from the current tree selection in the app window.
 */
class WindowSelectionListener extends SelectionAdapter {

  final ConnectionTreePane editor;

  WindowSelectionListener(ConnectionTreePane connectionTreePane) {
    editor = connectionTreePane;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    editor.appWindow.addViewFromSelection();
  }
}
