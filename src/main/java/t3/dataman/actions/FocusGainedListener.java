package t3.dataman.actions;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Resets the toolbar when the tree gets the focus.
 */
class FocusGainedListener extends FocusAdapter {
	final ConnectionTreePane pane;

	FocusGainedListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void focusGained(FocusEvent e) {
		pane.resetToolbar();
	}
}
