/*
 * Ties a toggle button to the panel's selectable table. When the toggle is checked, the table and
 * two companion buttons are enabled and the panel's selectableToggle is unchecked; unchecking the
 * toggle reverses all four.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ToggleEnableListener extends SelectionAdapter {

	final ComparisonPanel panel;
	final Button toggle, firstButton, secondButton;


	ToggleEnableListener(ComparisonPanel panel, Button toggle, Button firstButton, Button secondButton) {
		this.panel = panel;
		this.toggle = toggle;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		panel.selectableToggle.setSelection(!toggle.getSelection());
		panel.selectableTable.getTable().setEnabled(toggle.getSelection());
		firstButton.setEnabled(toggle.getSelection());
		secondButton.setEnabled(toggle.getSelection());
	}

}
