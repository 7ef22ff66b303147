/*
 * Fills the tree's popup menu by calling the owner's buildMenu each time the menu is about to
 * show, passing the menu attached to the tree.
 */
package t3.utils.navigator;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
	final Menu menu;
	final AbstractConnectionTreeSearch owner;
	MenuShownListener(AbstractConnectionTreeSearch owner, Menu menu){
		this.owner = owner;
		this.menu = menu;
	}
	
	@Override
	public void menuShown(MenuEvent e) {
		owner.buildMenu(menu);
		
	}
}
