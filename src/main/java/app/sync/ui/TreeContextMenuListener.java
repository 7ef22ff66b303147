/*
 * Shows the given context menu just below an anchor label on any mouse-down, whichever button is
 * pressed.
 */
package app.sync.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

class TreeContextMenuListener extends MouseAdapter {

    final SyncViewContainer owner;
    final Label anchorLabel;
    final Composite anchorComposite;
    final Menu contextMenu;

    TreeContextMenuListener(SyncViewContainer owner, Label anchorLabel, Composite anchorComposite, Menu contextMenu) {
        this.owner = owner;
        this.anchorLabel = anchorLabel;
        this.anchorComposite = anchorComposite;
        this.contextMenu = contextMenu;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        Rectangle toolItemBounds = anchorLabel.getBounds();
        // This is the label's bottom-left corner in the anchor composite's coordinates: a label at
        // (10, 5) with height 20 gives (10, 25). It is converted to display coordinates because
        // Menu.setLocation works in display coordinates.
        Point position = new Point(toolItemBounds.x, toolItemBounds.y + toolItemBounds.height);
        position = anchorComposite.toDisplay(position);
        contextMenu.setLocation(position.x, position.y);
        contextMenu.setVisible(true);
    }
}
