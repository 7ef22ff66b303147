/*
 * Forwards a selection event from the widget it is attached to straight to the dialog's
 * deleteSelected, ignoring the event itself.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectedListener extends SelectionAdapter {
   final ConnectionManagerDialog manager;
   
   DeleteSelectedListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void widgetSelected(SelectionEvent event) {
      manager.deleteSelected();
   }
}
