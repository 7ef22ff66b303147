/*
 * Reacts to the panel's selectableToggle: the paired button is set to the opposite check state,
 * and the selectable table is enabled only while selectableToggle is unchecked.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ToggleTableListener extends SelectionAdapter {

	final ComparisonPanel panel;
	final Button button;


	ToggleTableListener(ComparisonPanel panel, Button button) {
		this.panel = panel;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		button.setSelection(!panel.selectableToggle.getSelection());
		panel.selectableTable.getTable().setEnabled(!panel.selectableToggle.getSelection());

	}

}
