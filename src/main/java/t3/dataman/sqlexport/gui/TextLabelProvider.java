/*
 * Shows an export unit's source database name as cell text, inheriting the shadow-colored
 * foreground for units left out of the job.
 */
package t3.dataman.sqlexport.gui;

import t3.utils.sqlexport.ExportUnit;

class TextLabelProvider extends CheckedColorLabelProvider {	
	
	final SqlExportPanel owner;
	final MigrationTab parent;
	
	TextLabelProvider(SqlExportPanel owner, MigrationTab parent) {
		super(owner);
		this.owner = owner;
		this.parent = parent;
	}
		
	
	@Override
	public String getText(Object element) {
		ExportUnit un = (ExportUnit)element;
		return un.getSourceDatabase();
	}
	
}
