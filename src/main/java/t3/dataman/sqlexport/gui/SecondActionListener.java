package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Button handler that opens the units selected in the viewer.
 */
class SecondActionListener extends SelectionAdapter {
	
	final MigrationTab parent;
	final SqlExportPanel owner;
	
	SecondActionListener(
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
