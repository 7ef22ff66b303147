/*
 * Redraws the container's overlay whenever a tree node is expanded or collapsed, because item
 * positions change and the connector lines must be repainted to match them.
 */
package app.sync.ui;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

class TreeExpansionRefresher implements ITreeViewerListener {

    final SyncViewContainer owner;

    TreeExpansionRefresher(SyncViewContainer owner) {
        this.owner = owner;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        owner.redrawOverlay();
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        owner.redrawOverlay();
    }
}
