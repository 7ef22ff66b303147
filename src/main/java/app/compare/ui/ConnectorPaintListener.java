/*
 * Draws connector lines on a canvas between the tree rows that each comparison pair links, and
 * tints collapsed ancestor rows that hide paired items. Each paint makes two passes over the
 * model's comparisons. The first records which source and target items sit under a collapsed
 * parent or grandparent, along with their pair's highlight colour. Group colours are then computed
 * and written onto the ancestor tree items as backgrounds, so painting also changes tree state.
 * The second pass converts each pair's visible row into canvas coordinates and draws a line; that
 * row is the collapsed grandparent if there is one, else the collapsed parent, else the item.
 */
package app.compare.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

import t3.compare.model.TreeItemPair;
import t3.utils.gui.ColorUtils;

class ConnectorPaintListener implements PaintListener {
    
    
    /**
     * Supplies the panels, viewers and canvas whose bounds are used to place each line.
     */
    final CompareAndSyncTab controller;

    ConnectorPaintListener(final CompareAndSyncTab controller,
                           ComparisonSet syncModel,
                           Composite treeParent) {
        super();
        this.controller = controller;
        this.syncModel = syncModel;
        this.treeParent = treeParent;
    }

    @Override
    public void paintControl(PaintEvent e) {
        // These sets hold the hidden items themselves, not their ancestors; an item can be in both
        // a parent set and a grandparent set when both ancestors are collapsed. parentColours maps
        // each such item to its pair's highlight colour, and a later pair for the same item
        // overwrites an earlier one.
        Set sourceGrandparents = new HashSet();
        Set targetGrandparents = new HashSet();
        Set sourceParents = new HashSet();
        Set targetParents = new HashSet();
        Map parentColours = new HashMap();
        for (TreeItemPair pair : (List<TreeItemPair>) syncModel.getComparisons()) {
            TreeItem sourceItem = pair.getSourceItem();
            // Top-level items have no parent and cannot be hidden, so they are skipped here and
            // later drawn at their own bounds.
            if (sourceItem != null && sourceItem.getParentItem() != null) {
                if (!(sourceItem.getParentItem().getExpanded())) {
                    sourceParents.add(sourceItem);
                    parentColours.put(sourceItem, pair.getHighlightColor());
                }
                // Checked apart from the parent test, so an item under a collapsed grandparent is
                // recorded even when its own parent is expanded.
                if (sourceItem.getParentItem().getParentItem() != null && !(sourceItem.getParentItem()
                        .getParentItem().getExpanded())) {
                    sourceGrandparents.add(sourceItem);
                    parentColours.put(sourceItem, pair.getHighlightColor());
                }
            }
            TreeItem targetItem = pair.getTargetItem();
            if (targetItem != null && targetItem.getParentItem() != null) {
                if (!(targetItem.getParentItem().getExpanded())) {
                    targetParents.add(targetItem);
                    parentColours.put(targetItem, pair.getHighlightColor());
                }
                if (targetItem.getParentItem().getParentItem() != null && !(targetItem.getParentItem()
                        .getParentItem().getExpanded())) {
                    targetGrandparents.add(targetItem);
                    parentColours.put(targetItem, pair.getHighlightColor());
                }
            }
        }
        // Grandparent grouping wins: when any source item sits under a collapsed grandparent,
        // groups are keyed by grandparent only, and no parent groups are coloured on that side.
        // The map stays null when nothing on the side is collapsed.
        Map sourceGroupColourMap = null;
        if (!sourceGrandparents.isEmpty()) {
            sourceGroupColourMap = colourParentGroups(sourceGrandparents, parentColours, treeParent
                    .getDisplay());
        } else if (!sourceParents.isEmpty()) {
            sourceGroupColourMap = colourRootGroups(sourceParents, parentColours, treeParent.getDisplay());
        }
        Map targetGroupColourMap = null;
        if (!targetGrandparents.isEmpty()) {
            targetGroupColourMap = colourParentGroups(targetGrandparents, parentColours, treeParent
                    .getDisplay());
        } else if (!targetParents.isEmpty()) {
            targetGroupColourMap = colourRootGroups(targetParents, parentColours, treeParent.getDisplay());
        }
        // Second pass; a pair missing either side gets no line.
        for (TreeItemPair pair : (List<TreeItemPair>) syncModel.getComparisons()) {
            TreeItem sourceItem = pair.getSourceItem();
            TreeItem targetItem = pair.getTargetItem();
            if (sourceItem != null && targetItem != null) {
                boolean isUnderCollapsedSourceParent = sourceParents.contains(sourceItem);
                boolean isUnderCollapsedTargetParent = targetParents.contains(targetItem);
                boolean isUnderCollapsedSourceGrandparent = sourceGrandparents.contains(sourceItem);
                boolean isUnderCollapsedTargetGrandparent = targetGrandparents.contains(targetItem);
                // A collapsed grandparent hides both the parent and the item, so it is tested
                // first to find the row that is actually on screen.
                Rectangle sourceBounds;
                if (isUnderCollapsedSourceGrandparent) {
                    sourceBounds = sourceItem.getParentItem().getParentItem().getBounds();
                } else if (isUnderCollapsedSourceParent) {
                    sourceBounds = sourceItem.getParentItem().getBounds();
                } else {
                    sourceBounds = sourceItem.getBounds();
                }
                Rectangle targetBounds;
                if (isUnderCollapsedTargetGrandparent) {
                    targetBounds = targetItem.getParentItem().getParentItem().getBounds();
                } else if (isUnderCollapsedTargetParent) {
                    targetBounds = targetItem.getParentItem().getBounds();
                } else {
                    targetBounds = targetItem.getBounds();
                }
                // Panel bounds are relative to the trees panel, so they are turned into display
                // coordinates before being combined with tree row positions. The source side is
                // shifted 2 pixels left.
                Rectangle sourceViewerBounds = controller.sourcePanel.getBounds();
                Rectangle targetViewerBounds = controller.targetPanel.getBounds();
                Point sourceViewerTopLeft = controller.treesPanel.toDisplay(sourceViewerBounds.x - 2,
                        sourceViewerBounds.y);
                Point targetViewerTopLeft = controller.treesPanel.toDisplay(targetViewerBounds.x,
                        targetViewerBounds.y);
                // Vertical centre of the chosen row in tree coordinates; a row at y 40 with height
                // 20 gives 50.
                int sourceCentreY = (sourceBounds.y + sourceBounds.height / 2);
                int targetCentreY = (targetBounds.y + targetBounds.height / 2);
                // Only the y of these display points is used; x comes from the panel edges.
                Point sourceTreeTopLeft = controller.sourceViewer.getTree().toDisplay(0, sourceCentreY);
                Point targetTreeTopLeft = controller.targetViewer.getTree().toDisplay(0, targetCentreY);
                // The line runs from the right edge of the source panel to the left edge of the
                // target panel, both mapped into the canvas's own coordinates.
                Point sinkPoint = controller.connectorCanvas.toControl(sourceViewerTopLeft.x + sourceViewerBounds.width,
                        sourceTreeTopLeft.y);
                Point sourcePoint = controller.connectorCanvas.toControl(targetViewerTopLeft.x, targetTreeTopLeft.y);
                // A 5 pixel grey line is drawn first and the 3 pixel coloured line over it, which
                // leaves a one pixel grey outline on each side.
                e.gc.setAntialias(SWT.ON);
                e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
                e.gc.setLineWidth(5);
                e.gc.drawLine(sinkPoint.x, sinkPoint.y, sourcePoint.x, sourcePoint.y);
                // Tries the group colours in order: both sides under collapsed grandparents, then
                // the two mixes of grandparent and parent, then both under collapsed parents. Each
                // branch also needs its map to hold the ancestor. Any miss falls back to the
                // pair's own highlight colour.
                if (isUnderCollapsedSourceGrandparent && isUnderCollapsedTargetGrandparent && sourceGroupColourMap != null && sourceItem.getParentItem() != null && sourceGroupColourMap
                        .containsKey(sourceItem.getParentItem().getParentItem())) {
                    e.gc.setForeground((Color) sourceGroupColourMap.get(sourceItem.getParentItem()
                            .getParentItem()));
                } else if (isUnderCollapsedTargetGrandparent && isUnderCollapsedSourceParent && sourceGroupColourMap != null && sourceGroupColourMap
                        .containsKey(sourceItem.getParentItem())) {
                    e.gc.setForeground((Color) sourceGroupColourMap.get(sourceItem.getParentItem()));
                } else if (isUnderCollapsedSourceGrandparent && isUnderCollapsedTargetParent && targetGroupColourMap != null && targetGroupColourMap
                        .containsKey(targetItem.getParentItem())) {
                    e.gc.setForeground((Color) targetGroupColourMap.get(targetItem.getParentItem()));
                } else if (isUnderCollapsedSourceParent && isUnderCollapsedTargetParent && sourceGroupColourMap != null && sourceGroupColourMap
                        .containsKey(sourceItem.getParentItem())) {
                    e.gc.setForeground((Color) sourceGroupColourMap.get(sourceItem.getParentItem()));
                } else {
                    e.gc.setForeground(pair.getHighlightColor());
                }
                e.gc.setLineWidth(3);
                e.gc.drawLine(sinkPoint.x, sinkPoint.y, sourcePoint.x, sourcePoint.y);
            }
        }
    }

    /**
     * Groups items by grandparent and combines each group's highlight colours with
     * ColorUtils.averageColor. It sets that colour as the grandparent row's background and returns
     * a map from grandparent to colour. Every item was put into parentColourMap when it entered
     * the set, so each child adds a colour; an empty set gives an empty map.
     */
    private Map colourParentGroups(Set items,
                                    Map parentColourMap,
                                    Device device) {
        Map parentChildList = new HashMap();
        for (Object o : items) {
            TreeItem item = (TreeItem) o;
            // Not null, because items enter the grandparent set only when a grandparent exists.
            TreeItem parent = item.getParentItem().getParentItem();
            List childList = (List) parentChildList.get(parent);
            if (childList == null) {
                childList = new ArrayList();
                parentChildList.put(parent, childList);
            }
            childList.add(item);
        }
        Map groupColourMap = new HashMap();
        for (Object o : parentChildList.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            TreeItem parentItem = (TreeItem) e.getKey();
            List childList = (List) e.getValue();
            List colours = new ArrayList();
            for (Object obj : childList) {
                TreeItem item = (TreeItem) obj;
                if (parentColourMap.containsKey(item)) {
                    colours.add(parentColourMap.get(item));
                }
            }
            Color sumColour = ColorUtils.averageColor(device, colours);
            parentItem.setBackground(sumColour);
            groupColourMap.put(parentItem, sumColour);
        }
        return groupColourMap;
    }

    /**
     * Works like colourParentGroups but keys groups by the direct parent; paintControl uses it
     * only when no item on that side sits under a collapsed grandparent.
     */
    private Map colourRootGroups(Set items,
                                  Map parentColourMap,
                                  Device device) {
        Map parentChildList = new HashMap();
        for (Object o : items) {
            TreeItem item = (TreeItem) o;
            TreeItem parent = item.getParentItem();
            List childList = (List) parentChildList.get(parent);
            if (childList == null) {
                childList = new ArrayList();
                parentChildList.put(parent, childList);
            }
            childList.add(item);
        }
        Map groupColourMap = new HashMap();
        for (Object o : parentChildList.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            TreeItem parentItem = (TreeItem) e.getKey();
            List childList = (List) e.getValue();
            List colours = new ArrayList();
            for (Object obj : childList) {
                TreeItem item = (TreeItem) obj;
                if (parentColourMap.containsKey(item)) {
                    colours.add(parentColourMap.get(item));
                }
            }
            Color sumColour = ColorUtils.averageColor(device, colours);
            parentItem.setBackground(sumColour);
            groupColourMap.put(parentItem, sumColour);
        }
        return groupColourMap;
    }

    /**
     * The comparison list is read from this model on every paint.
     */
    ComparisonSet syncModel;
    final Composite treeParent;
}
