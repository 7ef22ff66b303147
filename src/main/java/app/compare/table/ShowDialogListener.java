/*
 * Selection handler that asks the comparison panel to open its dialog each time the bound control
 * is selected.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDialogListener extends SelectionAdapter {

	final ComparisonPanel panel;


	ShowDialogListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.showDialog();
	}

}
