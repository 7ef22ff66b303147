/*
 * Drives the checkboxes of the unit viewer: a unit's box is ticked exactly when the unit is
 * included in the job, and no box is ever drawn grayed.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ICheckStateProvider;

import t3.utils.sqlexport.ExportUnit;

class CheckStateProvider implements ICheckStateProvider {
	
	final SqlExportPanel owner;
	final MigrationTab parent;
	
	CheckStateProvider(SqlExportPanel owner, MigrationTab parent) {
		this.owner = owner;
		this.parent = parent;
	}
	
	public boolean isChecked(Object element) {
		// The cast assumes the viewer holds only ExportUnit elements.
		ExportUnit un = (ExportUnit)element;
		return un.isIncludedInJob();
	}

	public boolean isGrayed(Object element) {
		return false;
	}
}
