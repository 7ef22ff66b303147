package t3.dataman.fieldtree;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

/** Listen for menu to open, and fill appropriately
 */
class PopupMenuListener extends MenuAdapter {

	/** Instance data.
	 */
	final RelationshipEditor owner;
	/**
	 * The same menu is refilled on each showing, so its items follow the state at the moment it
	 * opens.
	 */
	final Menu menu;

	/** Constructor.
	 */
	PopupMenuListener(RelationshipEditor editor, Menu menu) {
		super();
		owner = editor;
		this.menu = menu;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void menuShown(MenuEvent ev) {
		// The editor builds the items, since they depend on the editor's current state.
		owner.fillContextMenu(menu);
	}

}
