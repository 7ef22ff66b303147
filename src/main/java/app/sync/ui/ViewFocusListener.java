/*
 * Calls the controller's onActivate each time the widget it listens to gains focus, and holds the
 * controller directly rather than a menu.
 */
package app.sync.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ViewFocusListener extends FocusAdapter {
	
	final SyncViewContainer controller;
	
	ViewFocusListener(SyncViewContainer controller) {
		this.controller = controller;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		controller.onActivate();
	}

}
