/*
 * Forwards a toolbar selection event to the dialog's onConnectionsChanged, the same call that
 * PasteSelectedListener makes.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteToolbarListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   PasteToolbarListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
      manager.onConnectionsChanged();
   }
}
