package t3.dataman.fieldtree;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

/** Fill context menu with the appropriate menu items.
 */
class NodeMenuListener extends MenuAdapter {

	/** Instance data.
	 */
	final RelationshipTreePanel owner;
	final Menu menu;

	/** Constructor.
	 */
	NodeMenuListener(RelationshipTreePanel owner, Menu menu) {
		super();
		this.owner = owner;
		this.menu = menu;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void menuShown(MenuEvent ev) {
		owner.fillContextMenu(menu);
	}
}
