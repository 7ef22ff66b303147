/*
 * Button selection handler that forwards each click to the comparison panel so it adds a new rule.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddListener extends SelectionAdapter {

	final ComparisonPanel panel;


	AddListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.addRule();
	}

}
