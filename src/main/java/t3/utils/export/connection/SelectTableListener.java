/*
 * Turns a click on the table panel's select link into onSelectTable; showing the chosen table is
 * left to the caller through showTable.
 */
package t3.utils.export.connection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectTableListener extends SelectionAdapter {
	private final TablePanel panel;
	private final TablePickerActions actions;

	SelectTableListener(TablePanel panel, TablePickerActions actions) {
		this.panel = panel;
		this.actions = actions;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		actions.onSelectTable();
	}
}
