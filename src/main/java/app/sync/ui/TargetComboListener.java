/*
 * Reloads the displayed pair whenever a target key is chosen in the match panel's combo.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TargetComboListener extends SelectionAdapter {
	final DocumentMatchPanel panel;
	
	TargetComboListener(DocumentMatchPanel panel) {
		this.panel=panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.showSelectedDifference();
	}
}
