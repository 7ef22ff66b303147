/*
 * Forwards a toolbar selection event to the dialog's onSelectionChanged, the same call that
 * RefreshListener makes.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshToolbarListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   RefreshToolbarListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
      manager.onSelectionChanged();
   }
}
