/*
 * On a double-click in the target tree, opens the table view for the comparison pair whose target
 * is the clicked collection.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.TreeItem;

import t3.compare.model.TreeItemPair;
import app.utils.ArrayUtils;
import t3.utils.navigator.CollectionNode;

class TargetTreeDoubleClickListener implements IDoubleClickListener {

    final ComparisonSet mapper;
    final CompareAndSyncTab panel;

    TargetTreeDoubleClickListener(CompareAndSyncTab panel, ComparisonSet mapper) {
        this.panel = panel;
        this.mapper = mapper;
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        // Reads the tree's own selection rather than the event; with several items selected, only
        // the first counts.
        TreeItem[] selected = panel.targetViewer.getTree().getSelection();
        if (ArrayUtils.isArrayNullOrEmpty(selected)) {
            return;
        }
        // Database and other node types are ignored, and so are collections in no pair, for which
        // findByTarget returns null.
        if (!(selected[0].getData() instanceof CollectionNode)) {
            return;
        }
        CollectionNode node = (CollectionNode) selected[0].getData();
        TreeItemPair pair = mapper.findByTarget(node);
        if (pair == null) {
            return;
        }
        panel.showTableView(pair);
    }
}
