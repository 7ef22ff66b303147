/*
 * A double click on the control it is attached to calls the dialog's connectSelected; button and
 * position are ignored.
 */
package app.utils.connman;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
   final ConnectionManagerDialog manager;
   
   DoubleClickListener(ConnectionManagerDialog manager) { 
      this.manager = manager;
   }
   
   @Override
   public void mouseDoubleClick(MouseEvent event) {
      manager.connectSelected();
   }
}
