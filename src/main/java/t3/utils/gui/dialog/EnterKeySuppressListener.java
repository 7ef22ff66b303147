/*
 * Cancels Return-key traversal inside a dialog area unless the MOD1 modifier is held, so plain
 * Enter does not activate the default button while MOD1+Enter still does.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

@SuppressWarnings("ClassCanBeRecord")
class EnterKeySuppressListener implements TraverseListener {
	final BaseDialog dialog;

	EnterKeySuppressListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyTraversed(TraverseEvent event) {
		if (SWT.TRAVERSE_RETURN == event.detail && (SWT.MOD1 & event.stateMask) == 0) {
			event.doit = false;
		}
	}
}
