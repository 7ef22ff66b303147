/*
 * Selection listener that calls paste() on its ConnectionTreePane, the same call that
 * PasteSelectionListener and the MOD1+V key in EditorKeyListener make.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewsNodePasteListener extends SelectionAdapter {

  final ConnectionTreePane editor;

  ViewsNodePasteListener(ConnectionTreePane connectionTreePane) {
    editor = connectionTreePane;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    editor.paste();
  }
}
