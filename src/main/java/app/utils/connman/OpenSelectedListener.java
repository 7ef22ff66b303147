/*
 * Forwards a selection event to the dialog's connectSelected, the same call that double click and
 * the Enter key make.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectedListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   OpenSelectedListener(ConnectionManagerDialog manager) { 
      this.manager = manager; 
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      manager.connectSelected();
   }
}
