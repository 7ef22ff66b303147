/*
 * Keeps the three resource radios of PrivilegeEditDialog mutually exclusive, because they sit in
 * different parents, and enables the database fields only while the database radio is on.
 */
package t3.dataman.privileges.tree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ResourceButtonListener extends SelectionAdapter {
	final PrivilegeEditDialog owner;
	
	ResourceButtonListener(PrivilegeEditDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		Button b = (Button)e.widget;
		
		// Only a radio being turned on clears the other two; a deselection event just falls
		// through to the enablement update.
		if (b.getSelection()) {
			if (!owner.anyResourceButton.equals(b)) owner.anyResourceButton.setSelection(false);
			if (!owner.databaseButton.equals(b)) owner.databaseButton.setSelection(false);			
			if (!owner.clusterButton.equals(b)) owner.clusterButton.setSelection(false);
		}
		// Runs for every event, so the database combos follow databaseButton whichever radio
		// changed.
		owner.setEnabledRecursive(owner.databaseComposite, owner.databaseButton.getSelection());
	}
}
