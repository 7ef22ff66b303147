/*
 * Calls MigrationTab's static showMigrationInfo with the owner's shell whenever the attached
 * control is selected.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDialogListener extends SelectionAdapter {
	
	final MigrationTab parent;
	final SqlExportPanel owner;
	
	ShowDialogListener(SqlExportPanel owner, MigrationTab parent) {
		super();
		this.owner = owner;
		this.parent = parent;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		MigrationTab.showMigrationInfo(owner.getShell());
	}	
}
