/*
 * Target-column editor for directory exports. Starting an edit calls the tab's chooseOutputFile
 * for the clicked unit, then updates just that row so its label shows the new target.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.sqlexport.ExportUnit;
import t3.utils.ui.CallbackEditingSupport;

class CollectionNameEditingSupport extends CallbackEditingSupport {
	final SqlExportPanel owner;

	CollectionNameEditingSupport( SqlExportPanel owner, ColumnViewer viewer ) {
		super( viewer );
		this.owner = owner;
	}

	@Override
	protected void beginEdit( Object element ) {
		ExportUnit unit = (ExportUnit)element;
		owner.panel.chooseOutputFile( unit );
		owner.panel.unitViewer.update( unit, null );
	}
}
