/*
 * Column editor that ignores the clicked row: when an edit begins, it calls the tab's
 * openSelectedUnits, which works from the current table selection.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.jface.viewers.ColumnViewer;

import t3.utils.ui.CallbackEditingSupport;

class CollectionEditingSupport extends CallbackEditingSupport {
	final SqlExportPanel owner;
	final MigrationTab parent;

	CollectionEditingSupport( SqlExportPanel owner, ColumnViewer viewer, MigrationTab parent ) {
		super( viewer );
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	protected void beginEdit( Object element ) {
		owner.panel.openSelectedUnits();
	}
}
