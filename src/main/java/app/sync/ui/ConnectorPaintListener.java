/*
 * Paints connector lines on the container's diff overlay, linking each source tree item to the
 * target tree item its document node points to. Each paint event rebuilds the list of source items
 * and a node-to-item map of the target tree.
 */
package app.sync.ui;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.TreeItemUtils;
import app.utils.document.DocumentNode;

class ConnectorPaintListener implements PaintListener {

    final SyncViewContainer owner;

    ConnectorPaintListener(SyncViewContainer owner) {
        this.owner = owner;
    }

    // Draws a line from each source item to its linked item in the target tree
    @Override
    public void paintControl(PaintEvent e) {
        List<TreeItem> sourceItems = TreeItemUtils.getTypedItems(owner.sourceView.getTreeView().getTree().getItems());
        Map<DocumentNode, TreeItem> itemMap = TreeItemUtils.getTypedItemMap(owner.targetView.getTreeView().getTree().getItems());

        for (TreeItem item : sourceItems) {
            DocumentNode node = (DocumentNode) item.getData();
            // A node with no cursor has no counterpart, so it gets no line.
            DocumentNode cursor = node.getCursor();
            if (cursor == null) {
                continue;
            }

            TreeItem linkedItem = itemMap.get(cursor);
            // A line is drawn only when the cursor node appears in the target item map and the
            // source node's path is not in the source view's ignored fields.
            if (linkedItem != null && !owner.sourceView.ignoredFields.contains(node.getPath())) {
                Rectangle itemBounds = item.getBounds();
                Rectangle linkedItemBounds = linkedItem.getBounds();
                Rectangle sourceCanvasBounds = owner.sourceView.getBounds();
                Rectangle targetCanvasBounds = owner.targetView.getBounds();
                // The x offset of -2 moves the source edge two pixels to the left.
                Point sourceCanvasLocation = owner.toDisplay(sourceCanvasBounds.x - 2, sourceCanvasBounds.y);
                Point targetCanvasLocation = owner.toDisplay(targetCanvasBounds.x, targetCanvasBounds.y);
                // This gives the item's vertical centre: an item at y 40 with height 18 has its
                // centre at 49.
                int sourceCenterY = itemBounds.y + itemBounds.height / 2;
                int targetCenterY = linkedItemBounds.y + linkedItemBounds.height / 2;
                Point sourcePoint = owner.sourceView.getTreeView().getTree().toDisplay(0, sourceCenterY);
                Point targetPoint = owner.targetView.getTreeView().getTree().toDisplay(0, targetCenterY);
                // Each end point takes its x from the facing canvas edge (the right edge for the
                // source, the left edge for the target) and its y from the item centre, then is
                // converted into overlay coordinates.
                sourcePoint = owner.diffOverlay.toControl(sourceCanvasLocation.x + sourceCanvasBounds.width, sourcePoint.y);
                targetPoint = owner.diffOverlay.toControl(targetCanvasLocation.x, targetPoint.y);
                // The 5-pixel grey line is drawn first and the 3-pixel match-mode colour line on
                // top of it, which leaves a 1-pixel grey border on each side; in the opposite
                // order the grey line would cover the colour.
                e.gc.setAntialias(SWT.ON);
                e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
                e.gc.setLineWidth(5);
                e.gc.drawLine(sourcePoint.x, sourcePoint.y, targetPoint.x, targetPoint.y);
                e.gc.setForeground(node.getMatchMode().getSyncColour());
                e.gc.setLineWidth(3);
                e.gc.drawLine(sourcePoint.x, sourcePoint.y, targetPoint.x, targetPoint.y);
            }
        }
    }
}
