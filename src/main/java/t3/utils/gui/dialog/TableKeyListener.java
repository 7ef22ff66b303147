/*
 * Confirms the collection chooser when Enter or keypad Enter is pressed in the table. okPressed
 * collects the selected rows and any typed name.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyListener extends KeyAdapter {
	final CollectionChooserDialog owner;

	TableKeyListener(CollectionChooserDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			owner.okPressed();
		}
	}
}
