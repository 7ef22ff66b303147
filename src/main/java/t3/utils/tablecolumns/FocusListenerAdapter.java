package t3.utils.tablecolumns;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Forwards only focus gained and lost. All other ViewListener callbacks stay no-ops.
 */
class FocusListenerAdapter implements ViewListener {
	final ViewModel owner;
	final FocusListener listener;

	FocusListenerAdapter(ViewModel owner, FocusListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Lets a plain FocusListener stand where a ViewListener is expected. The events reach it
		// unchanged.
		listener.focusGained(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		listener.focusLost(e);
	}
}
