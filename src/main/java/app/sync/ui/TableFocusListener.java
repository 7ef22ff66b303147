/*
 * Calls the panel's onActivate each time the document table gains focus.
 */
package app.sync.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TableFocusListener extends FocusAdapter {
	final DocumentTablePanel panel;
	
	TableFocusListener(DocumentTablePanel panel) {
		this.panel=panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		panel.onActivate();
	}
}
