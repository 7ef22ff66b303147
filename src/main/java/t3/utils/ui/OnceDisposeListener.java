/*
 * On the first dispose event, saves the shell's bounds with the message, sets the flag, then
 * passes the message to the callback if one is set. Because the flag is a caller-supplied array,
 * listeners built with the same array run this at most once between them.
 */
package t3.utils.ui;

import java.util.function.Consumer;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

final class OnceDisposeListener implements DisposeListener {
	
	final boolean[] fired;
	final Shell shell;
	final String message;
	final Consumer callback;

	OnceDisposeListener(boolean[] fired, Shell shell, String message, Consumer callback) {
		this.fired = fired;
		this.shell = shell;
		this.message = message;
		this.callback = callback;
	}
	
	public void widgetDisposed(DisposeEvent event) {
		if (this.fired[0]) {
			return;
		}
		SwtUtils.saveShellBounds(this.shell, this.message);
		this.fired[0] = true;
		if (this.callback != null) {
			this.callback.accept(this.message);
		}
	}

}
