/*
 * Copies the format chosen in the format combo into the panel's export config. The combo's
 * selection index is used to look up owner.formats, so the two must list formats in the same
 * order.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import db.veltavio.SqlFormat;

class FormatSelectionListener extends SelectionAdapter {
	
	final MigrationTab parent;
	final SqlExportPanel owner;
	
	FormatSelectionListener(
			SqlExportPanel owner, 
			MigrationTab parent) {
				super();
		this.owner = owner;
		this.parent = parent;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		SqlFormat sf = (SqlFormat)owner.formats.get(owner.formatCombo.getSelectionIndex());
		owner.panel.config.setTargetSqlFormat(sf);
	}
}
