/*
 * Forwards a toolbar selection event to the dialog's deleteSelected, ignoring the event; it makes
 * the same call as DeleteSelectedListener.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteToolbarListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   DeleteToolbarListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
       manager.deleteSelected();
   }   
}
