/*
 * Starts and ends a drag for DragMoveListener: mouse-down stores the press point in display
 * coordinates and the target's current location in the shared references, and mouse-up clears the
 * press point, which stops the movement.
 */
package t3.utils.ui;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

final class DragStartListener extends MouseAdapter {
	
	final AtomicReference dragStart;
	final Control dragSource;
	final AtomicReference startLocation;
	final Control target;

	DragStartListener(AtomicReference dragStart, Control dragSource, AtomicReference startLocation, Control target) {
		this.dragStart = dragStart;
		this.dragSource = dragSource;
		this.startLocation = startLocation;
		this.target = target;
	}

	public void mouseDown(MouseEvent e) {
		dragStart.set(this.dragSource.toDisplay(e.x, e.y));
		// The start location is read only while a press point is set.
		startLocation.set(this.target.getLocation());
	}
	
	public void mouseUp(MouseEvent e) {
		dragStart.set(null);
	}

}
