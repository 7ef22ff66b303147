/*
 * Lets a node dragged from the source tree be dropped onto a node in the target tree to create
 * comparisons. validateDrop accepts a database dropped on a database, or a collection on a
 * collection, when the model does not already hold it, and remembers the target. performDrop uses
 * that target: it adds one comparison for a collection pair, or one per same-named system
 * collection for a database pair. It then updates the drop hint, canvas, selection and controls.
 * validateDrop must run before performDrop for a drop to take effect.
 */
package app.compare.ui;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.TreeItemUtils;
import t3.utils.navigator.CollectionNode;
import t3.utils.navigator.DatabaseNode;

class TreeDropAdapter extends ViewerDropAdapter {
    /**
     * Only local selection transfers are accepted and only the first selected element is checked;
     * mixed kinds, such as a collection onto a database, are rejected.
     */
    @Override
    public boolean validateDrop(Object target, int op, TransferData type) {
        boolean isValid = false;
        if (LocalSelectionTransfer.getTransfer().isSupportedType(type)) {
            StructuredSelection selection = (StructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();
            if (!selection.isEmpty()) {
                Object firstSelection = selection.getFirstElement();
                if (firstSelection instanceof DatabaseNode && target instanceof DatabaseNode) {
                    DatabaseNode source = (DatabaseNode) firstSelection;
                    DatabaseNode targetNode = (DatabaseNode) target;
                    isValid = !syncModel.containsAllMatching(source, targetNode);
                } else if (firstSelection instanceof CollectionNode && target instanceof CollectionNode) {
                    CollectionNode targetNode = (CollectionNode) target;
                    isValid = !syncModel.containsPath(targetNode);
                }
            }
        }
        // Stored for performDrop; it is reset to null when a target is rejected, so an earlier
        // drag's target is not reused.
        pendingDropTarget = isValid ? target : null;
        return isValid;
    }

    /**
     * Finds tree items for the dropped element in the source tree and for the remembered target in
     * the target tree. If either is missing, nothing is added and false is returned.
     */
    public boolean performDrop(Object data) {
        boolean success = false;
        StructuredSelection selection = (StructuredSelection) data;
        if (!selection.isEmpty()) {
            Object dropData = selection.getFirstElement();
            if (dropData != null && pendingDropTarget != null) {
                TreeItem itemSrc = TreeItemUtils.findItemByData(controller.sourceViewer.getTree().getItems(), dropData);
                if (itemSrc != null) {
                    TreeItem itemTarget = TreeItemUtils.findItemByData(controller.targetViewer.getTree().getItems(), pendingDropTarget);
                    if (itemTarget != null) {
                        boolean originIsDatabase = itemSrc.getData() instanceof DatabaseNode;
                        boolean originIsCollection = itemSrc.getData() instanceof CollectionNode;
                        boolean destinationIsDatabase = itemTarget.getData() instanceof DatabaseNode;
                        boolean destinationIsCollection = itemTarget.getData() instanceof CollectionNode;
                        if (originIsDatabase && destinationIsDatabase) {
                            DatabaseNode src = (DatabaseNode) itemSrc.getData();
                            DatabaseNode target = (DatabaseNode) itemTarget.getData();
                            // Pairs system collections by equal name in a nested loop; 3 source
                            // and 4 target collections mean 12 name checks. Each match adds a
                            // comparison, marks the model unsaved and sorts and refreshes the
                            // comparison viewer.
                            for (CollectionNode sourceColl : (List<CollectionNode>) src.getSystemCollections()) {
                                for (CollectionNode targetColl : (List<CollectionNode>) target.getSystemCollections()) {
                                    if (Objects.equals(sourceColl.getName(), targetColl.getName())) {
                                        TreeItem sourceCollItem = TreeItemUtils.findItemByData(controller.sourceViewer.getTree().getItems(), sourceColl);
                                        if (sourceCollItem != null) {
                                            TreeItem targetCollItem = TreeItemUtils.findItemByData(controller.targetViewer.getTree().getItems(), targetColl);
                                            if (targetCollItem != null) {
                                                syncModel.addComparison(sourceCollItem, targetCollItem);
                                                syncModel.setSaved(false);
                                                syncModel.sortAndRefresh(controller.comparisonViewer);
                                            }
                                        }
                                    }
                                }
                            }
                            // Set even when no names matched, so a database-on-database drop
                            // always counts as handled.
                            success = true;
                        } else if (originIsCollection && destinationIsCollection) {
                            syncModel.addComparison(itemSrc, itemTarget);
                            syncModel.setSaved(false);
                            syncModel.sortAndRefresh(controller.comparisonViewer);
                            success = true;
                        }
                        if (success) {
                            // The hint is disposed on the first successful drop, and later drops
                            // find it already disposed.
                            if (!controller.dropHint.isDisposed()) {
                                controller.dropHint.dispose();
                            }
                            controller.connectorCanvas.redraw();
                        }
                    }
                }
            }
        }
        // Done last, so updateControls sees the model after the new comparisons were added.
        if (success) {
            controller.sourceViewer.setSelection(null);
            controller.updateControls();
        }
        return success;
    }

    /**
     * Written by validateDrop and read by performDrop; performDrop does not clear it.
     */
    private Object pendingDropTarget;
    ComparisonSet syncModel;
    final CompareAndSyncTab controller;

    TreeDropAdapter(final CompareAndSyncTab controller,
                    Viewer viewer,
                    ComparisonSet syncModel) {
        super(viewer);
        this.controller = controller;
        this.syncModel = syncModel;
    }
}
