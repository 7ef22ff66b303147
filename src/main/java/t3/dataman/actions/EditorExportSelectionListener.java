/*
 * Selection listener that calls export() on the ConnectionTreePane it was built with each time its
 * widget is selected, ignoring the event's details.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditorExportSelectionListener extends SelectionAdapter {

  final ConnectionTreePane editor;

  EditorExportSelectionListener(ConnectionTreePane connectionTreePane) {
    editor = connectionTreePane;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    editor.export();
  }
}
