/*
 * Enables the given button whenever the rule table has at least one selected row, and disables it
 * when the selection is empty or null. The check runs again on each selection event.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TableItem;

import app.utils.ArrayUtils;

class SelectionEnableListener extends SelectionAdapter {

	final ComparisonPanel panel;
	final Button button;


	SelectionEnableListener(ComparisonPanel panel, Button button) {
		this.panel = panel;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		TableItem[] sel = panel.ruleTable.getSelection();
		if (ArrayUtils.isArrayNullOrEmpty(sel)) {
			button.setEnabled(false);
		} else {
			// One selected row and several selected rows both enable the button.
			if (sel.length == 1) {
				button.setEnabled(true);
			} else {
				button.setEnabled(true);
			}
		}
	}

}
