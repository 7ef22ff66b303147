/*
 * Keyboard shortcuts for the import dialog: space toggles the checked state, Enter on either
 * keyboard checks every entry, and Delete unchecks every entry.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ConnectionKeyAdapter extends KeyAdapter {
   
   final ImportConnectionsDialog dialog;
   
   ConnectionKeyAdapter(ImportConnectionsDialog dialog) {
      super();
      this.dialog = dialog;
   }
   
   @Override
   public void keyPressed(KeyEvent e) {
      if (' ' == e.keyCode) {
         dialog.toggleChecked();
         // Clearing doit stops the widget's own handling of the key once the dialog has acted on
         // it.
         e.doit = false;
      } else if (SWT.CR == e.keyCode || SWT.KEYPAD_CR == e.keyCode) {
         dialog.setAllChecked(true);
         e.doit = false;
      } else if (SWT.DEL == e.keyCode) {
         dialog.setAllChecked(false);
         e.doit = false;
      }
   }
}
