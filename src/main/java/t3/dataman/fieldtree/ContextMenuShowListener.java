package t3.dataman.fieldtree;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

/** Fill the field tree's context menu for the current selection.
 */
class ContextMenuShowListener extends MenuAdapter {

	final FieldTreePane owner;
	final Menu menu;

	ContextMenuShowListener(FieldTreePane owner, Menu menu) {
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent ev) {
		// The menu is refilled each time it opens, so its entries follow the selection at that
		// moment.
		owner.fillContextMenu(menu);
	}
}
