/*
 * Selection listener that calls paste() on its ConnectionTreePane each time the widget it is
 * attached to is selected.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteSelectionListener extends SelectionAdapter {

  final ConnectionTreePane editor;

  PasteSelectionListener(ConnectionTreePane connectionTreePane) {
    editor = connectionTreePane;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    editor.paste();
  }
}
