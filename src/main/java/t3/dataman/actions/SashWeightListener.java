/*
 * Listener that resets the main sash's weights to the values the window computes, on any event it
 * is registered for.
 */
package t3.dataman.actions;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SashWeightListener implements Listener {

	final AppWindow window;

	SashWeightListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void handleEvent(Event event) {
		window.mainSash.setWeights(window.computeWeights());
	}

}
