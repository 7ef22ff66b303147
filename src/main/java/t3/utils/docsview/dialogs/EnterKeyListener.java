/*
 * Moves focus from the add-field dialog's name box to its initialFocus control on Return or keypad
 * Enter; all other keys are ignored.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
	final AddFieldDialog owner;

	EnterKeyListener(AddFieldDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent ke) {
		if (ke.keyCode != SWT.CR && ke.keyCode != SWT.KEYPAD_CR)
			return;

		if (this.owner.initialFocus != null)
			this.owner.initialFocus.setFocus();
	}
}
