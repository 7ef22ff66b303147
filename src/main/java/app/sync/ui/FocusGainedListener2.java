package app.sync.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Makes the target view the active one when its tree gains focus.
 */
class FocusGainedListener2 extends FocusAdapter {

	final SyncViewContainer container;

	FocusGainedListener2(SyncViewContainer container) {
		this.container = container;
	}

	@Override
	public void focusGained(FocusEvent e) {
		container.setActiveView(container.targetView);
	}
}
