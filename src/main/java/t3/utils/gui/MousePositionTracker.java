package t3.utils.gui;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Listen for mouse moves "on us" and save whenever the user hovers over the item
 * to estimate whether the user clicked this element, in case a mouse up event is fired.
 */
class MousePositionTracker implements MouseMoveListener {
    final FieldItemView owner;

    MousePositionTracker(FieldItemView owner) {
        this.owner = owner;
    }

    @Override
    public void mouseMove(MouseEvent e) {
        // Coordinates relative to the label, read on mouse-up to decide whether it counts as a
        // click.
        owner.mouseX = e.x;
        owner.mouseY = e.y;
    }
}
