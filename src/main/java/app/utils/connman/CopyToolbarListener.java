/*
 * Forwards a toolbar selection event to the dialog's cloneSelected, ignoring the event; it makes
 * the same call as CopySelectedListener.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyToolbarListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   CopyToolbarListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
       manager.cloneSelected();
   }
}
