/*
 * Forwards a selection on the attached control to the panel's openSelectedUnits; owner.panel must
 * already be set when the event arrives.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectedUnitsListener extends SelectionAdapter {
	
	final MigrationTab parent;
	final SqlExportPanel owner;
	
	OpenSelectedUnitsListener(
			SqlExportPanel owner, 
			MigrationTab parent) {
		super();
		this.owner = owner;
		this.parent = parent;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.panel.openSelectedUnits();
	}
}
