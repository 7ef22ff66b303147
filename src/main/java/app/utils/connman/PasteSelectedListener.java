/*
 * Forwards a selection event to the dialog's onConnectionsChanged; it calls nothing else and
 * ignores the event's details.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteSelectedListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   PasteSelectedListener(ConnectionManagerDialog manager) { 
      this.manager = manager; 
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
      manager.onConnectionsChanged();
   }
}
