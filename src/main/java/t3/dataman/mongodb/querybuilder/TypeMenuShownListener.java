/*
 * Refreshes the type menu just before it shows: sets check marks from the current document type
 * and names the push item after the shared show-type-label setting.
 */
package t3.dataman.mongodb.querybuilder;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class TypeMenuShownListener extends MenuAdapter {
	final Menu menu;
	final MenuItem typeItem;
	final ValueEditor editor;
	
	TypeMenuShownListener(ValueEditor editor, Menu menu, MenuItem typeItem) {
		this.editor = editor;
		this.menu = menu;
		this.typeItem = typeItem;
	}
	
	public void menuShown(MenuEvent e) {
		// update menu when displayed
		MenuItem[] typeMenuItems = menu.getItems();
		// Every item, separator and push item included, is set; matching is by text, so for a
		// NUMBER document the item whose text equals NUMBER's toString is checked and the rest
		// cleared.
		for(int i=0;i<typeMenuItems.length;i++) {
			if(typeMenuItems[i].getText().equals(
					editor.document.getType().toString()))
			{
				typeMenuItems[i].setSelection(true);
			} else {
				typeMenuItems[i].setSelection(false);
			}
		}
		// update type menu text to reflect current setting
		if( QueryBuilderPanel.isShowTypeLabel() ) {
			// The push item gets its text only here, when the menu opens.
			typeItem.setText("Hide type label");
		} else {
			typeItem.setText("Show type label");	
		}
	}
}
