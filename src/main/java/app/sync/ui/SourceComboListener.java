/*
 * Reloads the displayed pair whenever a source key is chosen in the match panel's combo.
 */
package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceComboListener extends SelectionAdapter {
	final DocumentMatchPanel panel;
	
	SourceComboListener(DocumentMatchPanel panel) {
		this.panel=panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.showSelectedDifference();
	}
}
