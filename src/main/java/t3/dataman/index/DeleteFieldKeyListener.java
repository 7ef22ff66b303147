/*
 * Removes the selected key field through the editor when Delete is pressed; every other key is
 * ignored.
 */
package t3.dataman.index;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteFieldKeyListener extends KeyAdapter {
	final IndexEditor view;

	DeleteFieldKeyListener(final IndexEditor view) {
		this.view = view;
	}

	@Override
	public void keyPressed(final KeyEvent e) {
		if (e.keyCode == SWT.DEL) {
			this.view.removeSelectedField();
		}
	}
}
