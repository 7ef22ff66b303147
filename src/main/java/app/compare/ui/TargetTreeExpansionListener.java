/*
 * Resets the row background of a connection or database node in the target tree when it is
 * expanded. This clears a colour such as the group tint that ConnectorPaintListener sets on
 * collapsed ancestors. Collapse events and other node types are ignored.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.TreeItemUtils;
import t3.utils.navigator.ConnectionNode;
import t3.utils.navigator.DatabaseNode;

class TargetTreeExpansionListener implements ITreeViewerListener {

    final CompareAndSyncTab controller;

    TargetTreeExpansionListener(final CompareAndSyncTab controller,
                                final Composite treeParent) {
        this.controller = controller;
        this.treeParent = treeParent;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        Object expanded = event.getElement();
        if (expanded instanceof ConnectionNode || expanded instanceof DatabaseNode) {
            // Searches the target tree's items for the expanded data; when no item matches,
            // nothing is changed.
            TreeItem expandedItem = TreeItemUtils.findItemByData(controller.targetViewer.getTree().getItems(), expanded);
            if (expandedItem != null) {
                expandedItem.setBackground(treeParent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            }
        }
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
    }

    final Composite treeParent;
}
