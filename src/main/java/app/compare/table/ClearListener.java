/*
 * Selection handler that asks the comparison panel to clear itself each time the bound widget is
 * selected.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearListener extends SelectionAdapter {

	final ComparisonPanel panel;


	ClearListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.clear();
	}

}
