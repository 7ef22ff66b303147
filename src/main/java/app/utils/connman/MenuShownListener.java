/*
 * Rebuilds the context menu each time it opens by handing it to the dialog's buildContextMenu, so
 * its items reflect the state at that moment.
 */
package app.utils.connman;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
   final Menu menu;
   final ConnectionManagerDialog manager;
   
   MenuShownListener(ConnectionManagerDialog manager, Menu menu) { 
      this.manager = manager;
      this.menu = menu; 
   }
   
   @Override
   public void menuShown(MenuEvent event) {
      manager.buildContextMenu(this.menu);
   }
}
