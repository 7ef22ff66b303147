/*
 * Forwards mouse presses on a canvas view to its ExplainCanvas. A right-button press opens the
 * context menu and a left-button double click triggers the click action, both at the pointer's
 * position in the view's own coordinates.
 */
package t3.utils.explain.node.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class CanvasMouseListener extends MouseAdapter {

    // ---------------------------------------------------------------------------------------------------------
    final Composite  view;
    final ExplainCanvas owner;

    CanvasMouseListener(ExplainCanvas owner, Composite view) {
        this.owner = owner;
        this.view  = view;
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void mouseDown(MouseEvent event) {
        if (event.button == 3) {
            // The point is converted to display coordinates and back into this view's coordinates
            // before it is passed on.
            Point client = view.toControl(view.toDisplay(event.x, event.y));
            owner.showContextMenu(client.x, client.y);
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    @Override
    public void mouseDoubleClick(MouseEvent event) {
        // Single left presses are ignored; only a double click with button 1 reaches onClick.
        if (event.button == 1) {
            Point client = view.toControl(view.toDisplay(event.x, event.y));
            owner.onClick(client.x, client.y);
        }
    }


}
