/*
 * Refills the collection combo of the dialog whenever a database is picked in its database combo.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseComboListener extends SelectionAdapter {
	final PrivilegeEditDialog owner;
	
	DatabaseComboListener(PrivilegeEditDialog owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		int selIndex = owner.databaseCombo.getSelectionIndex();
		
		// An index of -1 means no item is selected, so there is no database name to load.
		if (selIndex >= 0) {
			owner.loadCollections(owner.databaseCombo.getItem(selIndex));
		}
	}
}
