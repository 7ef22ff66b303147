/*
 * Opens the selected row on Enter or keypad Enter. Setting doit to false cancels the key's default
 * handling.
 */
package app.sync.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyListener extends KeyAdapter {
	final DocumentTablePanel panel;
	
	TableKeyListener(DocumentTablePanel panel) {
		this.panel=panel;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
			e.doit = false;
			panel.showSelectedDocument();
		}
	}
}
