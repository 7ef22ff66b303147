/*
 * Confirms the collection chooser when Enter or keypad Enter is pressed in the name input.
 * okPressed also adds any selected table rows.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class NameInputKeyListener extends KeyAdapter {
	final CollectionChooserDialog owner;

	NameInputKeyListener(CollectionChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			owner.okPressed();
		}
	}
}
