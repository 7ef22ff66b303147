package app.sync.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Makes the target view the active one when its tree gains focus.
 */
class TargetViewFocusListener extends FocusAdapter {

	final SyncViewContainer container;

	TargetViewFocusListener(SyncViewContainer container) {
		this.container = container;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Runs on every focus gain, even when the target view is already active.
		container.setActiveView(container.targetView);
	}
}
