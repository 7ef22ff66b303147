/*
 * Forwards a selection event to the dialog's onSelectionChanged, the same call the toolbar refresh
 * listener makes.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   RefreshListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      manager.onSelectionChanged();
   }
}
