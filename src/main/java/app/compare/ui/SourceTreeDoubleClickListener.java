/*
 * On a double-click in the source tree, opens the table view for the comparison pair whose source
 * is the clicked collection.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.widgets.TreeItem;

import t3.compare.model.TreeItemPair;
import app.utils.ArrayUtils;
import t3.utils.navigator.CollectionNode;

class SourceTreeDoubleClickListener implements IDoubleClickListener {

    final ComparisonSet mapper;
    final CompareAndSyncTab panel;

    SourceTreeDoubleClickListener(CompareAndSyncTab panel, ComparisonSet mapper) {
        this.panel = panel;
        this.mapper = mapper;
    }

    @Override
    public void doubleClick(DoubleClickEvent event) {
        // Reads the tree's own selection rather than the event; with several items selected, only
        // the first counts.
        TreeItem[] selected = panel.sourceViewer.getTree().getSelection();
        if (ArrayUtils.isArrayNullOrEmpty(selected)) {
            return;
        }
        // Database and other node types are ignored, and so are collections in no pair, for which
        // findBySource returns null.
        if (!(selected[0].getData() instanceof CollectionNode)) {
            return;
        }
        CollectionNode node = (CollectionNode) selected[0].getData();
        TreeItemPair pair = mapper.findBySource(node);
        if (pair == null) {
            return;
        }
        panel.showTableView(pair);
    }
}
