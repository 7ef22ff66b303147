package t3.utils.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Saves a sash container's weights when its widget is disposed. The owner and key are fixed at
 * construction.
 */
final class SashWeightsSaver implements DisposeListener {
	
	final SashContainer owner;
	final String preferenceKey;

	SashWeightsSaver(SashContainer owner, String preferenceKey) {
		this.owner = owner;
		this.preferenceKey = preferenceKey;
	}

	/**
	 * Saves the owner's sash weights under preferenceKey every time the widget is disposed.
	 */
	public void widgetDisposed(DisposeEvent event) {
		SwtUtils.saveWeights(this.owner, this.preferenceKey);
	}
}
