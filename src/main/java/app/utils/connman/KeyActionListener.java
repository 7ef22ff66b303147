/*
 * Maps keys on the control it watches to dialog actions: Enter or keypad Enter connects the
 * selection, Delete or Backspace deletes it, and other keys are ignored.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyActionListener extends KeyAdapter {
   final ConnectionManagerDialog manager;
   
   KeyActionListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void keyPressed(KeyEvent event) {
      if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)
         manager.connectSelected();
      else if (event.keyCode == SWT.DEL || event.keyCode == SWT.BS)
         manager.deleteSelected();
   }   
}
