/*
 * Swaps a label's image while a mouse button is held: mouseDown shows the active image and mouseUp
 * restores the normal one. PopupUtils.setSwappableImage sets the normal image first and then
 * attaches this adapter.
 */
package t3.utils.gui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

final class ImageSwapMouseAdapter extends MouseAdapter {
    final Label label;
    final Image active;
    final Image normal;

    ImageSwapMouseAdapter(Label label, Image active, Image normal) {
        this.label = label;
        this.active = active;
        this.normal = normal;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        label.setImage(active);
    }

    @Override
    public void mouseUp(MouseEvent e) {
        label.setImage(normal);
    }
}
