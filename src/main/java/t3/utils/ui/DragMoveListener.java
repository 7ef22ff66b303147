/*
 * Moves the target control so it follows the mouse during a drag, using the press point and
 * original target location that DragStartListener stores in the shared references. A null press
 * point means no drag is active, so mouse motion is ignored.
 */
package t3.utils.ui;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class DragMoveListener implements MouseMoveListener {
	
	final AtomicReference dragStart;
	final Control dragSource;
	final Control target;
	final AtomicReference startLocation;

	DragMoveListener(AtomicReference dragStart, Control dragSource, Control target, AtomicReference startLocation) {
		this.dragStart = dragStart;
		this.dragSource = dragSource;
		this.target = target;
		this.startLocation = startLocation;
	}
	
	public void mouseMove(MouseEvent e) {
		if (this.dragStart.get() == null) {
			return;
		}
		// The new location is the original location plus the mouse offset since the press, in
		// display coordinates: start (100,50), press (300,200), now (310,195) gives (110,45).
		Point current = this.dragSource.toDisplay(e.x, e.y);
		this.target
				.setLocation(((Point) this.startLocation.get()).x - ((Point) this.dragStart.get()).x + current.x, ((Point) this.startLocation.get()).y - ((Point) this.dragStart.get()).y + current.y);
	}

}
