/*
 * Forwards a toolbar selection event to the dialog's editSelected, ignoring the event; it makes
 * the same call as EditSelectedListener.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditToolbarListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   EditToolbarListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
       manager.editSelected();
   }
}
