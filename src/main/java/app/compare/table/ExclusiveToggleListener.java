/*
 * Keeps two panel check buttons exclusive: checking the first one clears and locks the second, and
 * unchecking it unlocks the second again.
 */
package app.compare.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExclusiveToggleListener extends SelectionAdapter {

	final ComparisonPanel panel;


	ExclusiveToggleListener(ComparisonPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		if (panel.firstToggle.getSelection()) {
			panel.secondToggle.setSelection(false);
			panel.secondToggle.setEnabled(false);
		} else {
			// Only the enabled state changes here; the second toggle's checked state is left as it
			// is.
			panel.secondToggle.setEnabled(true);
		}
	}

}
