/*
 * Each time the add-element dialog's shell is activated, focus goes back to its initialFocus
 * control; nothing happens while that control is null.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class FocusOnActivateListener extends ShellAdapter {
	
	final AddElementDialog owner;
	
	FocusOnActivateListener(AddElementDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void shellActivated(ShellEvent se) {
		super.shellActivated(se);
		// focus the initial control whenever the shell is activated
		if (owner.initialFocus != null)
			owner.initialFocus.setFocus();
	}
}
