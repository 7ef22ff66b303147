/*
 * Rebuilds the editor's context menu each time it opens by disposing every existing item and then
 * calling populateContextMenu to add fresh ones.
 */
package t3.utils.editor;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

class MenuShownListener extends MenuAdapter {

	final CodeEditor owner;

	MenuShownListener(CodeEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void menuShown(MenuEvent e) {
		// Disposing first keeps items from piling up across repeated openings.
		for (MenuItem m : owner.contextMenu.getItems()) {
			m.dispose();
		}

		owner.populateContextMenu(owner.contextMenu);
	}
}
