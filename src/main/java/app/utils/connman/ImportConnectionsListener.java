/*
 * Unless the license blocks the import-connections action, passes the current selection, which may
 * be null, to the dialog's onConnectionSelected.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportConnectionsListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   ImportConnectionsListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
      if (!manager.isBlockedByLicense("import-connections"))
         manager.onConnectionSelected(manager.getSelectedConnection());
   }
}
