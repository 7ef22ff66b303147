/*
 * Reloads the newly selected tab on the owner panel if a scheduled refresh left it stale. Index 3
 * (export log) and no selection need no reload.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TabSelectionListener extends SelectionAdapter {
	final CTabFolder tabFolder;

	final SqlPreviewPanel owner;

	TabSelectionListener(SqlPreviewPanel owner, CTabFolder tabFolder) {
		this.owner = owner;
		this.tabFolder = tabFolder;
	} // ctor()

	@Override
	public void widgetSelected(SelectionEvent ev) {
		switch ( tabFolder.getSelectionIndex() ) {
			case 0:
				owner.refreshTableIfDirty();
				break;

			case 1:
				owner.refreshScriptIfDirty();
				break;

			case 2:
				owner.refreshLogIfDirty();
				break;

			default: break;
		} // switch:tab
	} // widgetSelected()

} // class TabSelectionListener
