package t3.utils.tablecolumns;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Forwards only focus gained and lost. All other MenuListener2 callbacks stay no-ops.
 */
class FocusAdapter2 implements MenuListener2 {
	final ViewModel owner;
	final FocusListener listener;

	FocusAdapter2(ViewModel owner, FocusListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void focusGained(FocusEvent e) {
		listener.focusGained(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		listener.focusLost(e);
	}
}
