/*
 * Selection handler that asks the comparison panel to remove a rule each time the bound control is
 * selected.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveListener extends SelectionAdapter {

	final ComparisonPanel panel;


	RemoveListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.removeRule();
	}

}
