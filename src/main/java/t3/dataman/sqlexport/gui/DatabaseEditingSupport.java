package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.sqlexport.ExportUnit;
import t3.utils.ui.CallbackEditingSupport;

/**
 * Editing support for the target column when exporting to a connected SQL server.
 */
class DatabaseEditingSupport extends CallbackEditingSupport {
	final SqlExportPanel owner;

	DatabaseEditingSupport( SqlExportPanel owner, ColumnViewer viewer ) {
		super( viewer );
		this.owner = owner;
	}

	@Override
	protected void beginEdit( Object element ) {
		// Lets the user choose a target database on the connected server, then repaints only this
		// row.
		ExportUnit unit = (ExportUnit)element;
		owner.panel.selectTargetDatabase( unit );
		owner.panel.unitViewer.update( unit, null );
	}
}
