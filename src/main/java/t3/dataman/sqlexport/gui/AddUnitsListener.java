/*
 * Forwards a button's selection to the owning panel's addUnitsFromDialog, so owner.panel must
 * already be set when the first selection event arrives.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddUnitsListener extends SelectionAdapter {
	
	final MigrationTab parent;
	final SqlExportPanel owner;
	
	AddUnitsListener(
			SqlExportPanel owner, 
			MigrationTab parent) {
		super();
		this.owner = owner;
		this.parent = parent;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.panel.addUnitsFromDialog();
	}
}
