/*
 * Passes the auto-update check item's new state to the preview on each toggle; the preview then
 * enables or disables manual refresh and regenerates when auto-update turns on.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class AutoUpdateListener extends SelectionAdapter {
	final StatementPreview preview;
	final ToolItem autoItem;

	AutoUpdateListener(StatementPreview preview, ToolItem autoItem) {
		this.preview = preview;
		this.autoItem = autoItem;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		preview.setAutoUpdate(autoItem.getSelection());
	}
}
