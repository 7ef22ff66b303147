/*
 * Turns a click on the unset link into onUnsetTable; returning to the select link is left to the
 * caller through showSelectPanel.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UnsetTableListener extends SelectionAdapter {
	private final TablePanel panel;
	private final TablePickerActions actions;

	UnsetTableListener(TablePanel panel, TablePickerActions actions) {
		this.panel = panel;
		this.actions = actions;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		actions.onUnsetTable();
	}
}
