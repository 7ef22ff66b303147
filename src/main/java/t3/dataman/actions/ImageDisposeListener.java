/*
 * Dispose listener that frees every window icon image once the widget it watches is disposed,
 * skipping any null entries in the icon collection.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

class ImageDisposeListener implements DisposeListener {

	final AppWindow window;

	ImageDisposeListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		for (Image im : window.windowIcons) {
			if (im != null) {
				im.dispose();
			}
		}
	}

}
