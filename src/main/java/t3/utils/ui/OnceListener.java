/*
 * Handles any SWT event once: the first saves the shell's bounds with the message, sets the shared
 * flag and hands the message to the optional callback; later events return immediately.
 */
package t3.utils.ui;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

final class OnceListener implements Listener {
	
	final boolean[] fired;
	final Shell shell;
	final String message;
	final Consumer callback;

	OnceListener(boolean[] fired, Shell shell, String message, Consumer callback) {
		this.fired = fired;
		this.shell = shell;
		this.message = message;
		this.callback = callback;
	}
	
	public void handleEvent(Event event) {
		if (this.fired[0]) {
			return;
		}
		SwtUtils.saveShellBounds(this.shell, this.message);
		// The flag is set only after saving, so if saveShellBounds throws, a later event tries
		// again.
		this.fired[0] = true;
		if (this.callback != null) {
			this.callback.accept(this.message);
		}
	}

}
