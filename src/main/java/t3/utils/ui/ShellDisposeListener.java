package t3.utils.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ShellDisposeListener implements DisposeListener {
	
	final SashContainer owner;
	final String message;

	ShellDisposeListener(SashContainer owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	/**
	 * Saves the owner's sash weights under message every time the widget is disposed.
	 */
	public void widgetDisposed(DisposeEvent event) {
		SwtUtils.saveWeights(this.owner, this.message);
	}
}
