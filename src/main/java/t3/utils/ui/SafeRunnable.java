package t3.utils.ui;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;

/**
 * This class wraps an action that may be triggered many times. Triggers that arrive while a run is
 * already pending are merged, and the action is run asynchronously on the display thread.
 */
public abstract class SafeRunnable {
	private final AtomicBoolean pending = new AtomicBoolean();

	protected abstract void runAction();

	public final void trigger() {
		// Only the first trigger while a run is pending schedules one; the others merge into it.
		if (pending.compareAndSet(false, true)) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			if (display == null || display.isDisposed()) {
				// With no usable display, the flag is cleared so a later trigger can try again.
				pending.set(false);
			} else {
				display.asyncExec(() -> {
					// Cleared before runAction(), so a trigger raised during the action schedules
					// another run.
					pending.set(false);
					runAction();
				});
			}
		}
	}
}
