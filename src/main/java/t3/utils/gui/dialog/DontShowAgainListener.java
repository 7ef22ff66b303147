/*
 * Copies the checkbox state into the dialog's flag on every toggle. The flag stays readable after
 * the checkbox is disposed.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DontShowAgainListener extends SelectionAdapter {
	final CheckboxMessageDialog owner;

	DontShowAgainListener(CheckboxMessageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.dontShowAgain = owner.dontShowAgainButton.getSelection();
	}
}
