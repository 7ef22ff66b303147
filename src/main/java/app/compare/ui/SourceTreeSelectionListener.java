/*
 * Keeps the comparison list in step with the source tree: selecting a collection that belongs to a
 * pair selects that pair in comparisonViewer.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.TreeItem;

import t3.compare.model.TreeItemPair;
import app.utils.ArrayUtils;
import t3.utils.navigator.CollectionNode;

class SourceTreeSelectionListener implements ISelectionChangedListener {

    final ComparisonSet mapper;
    final CompareAndSyncTab panel;

    SourceTreeSelectionListener(CompareAndSyncTab panel, ComparisonSet mapper) {
        this.panel = panel;
        this.mapper = mapper;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Uses the tree's selection, not the event's; only the first selected item is looked at.
        TreeItem[] selected = panel.sourceViewer.getTree().getSelection();
        if (ArrayUtils.isArrayNullOrEmpty(selected)) {
            return;
        }
        // Nothing happens for non-collection nodes or for collections in no pair, where
        // findBySource returns null.
        if (!(selected[0].getData() instanceof CollectionNode)) {
            return;
        }
        CollectionNode node = (CollectionNode) selected[0].getData();
        TreeItemPair pair = mapper.findBySource(node);
        if (pair == null) {
            return;
        }
        // Passing true reveals the pair, scrolling comparisonViewer so the selected row is
        // visible.
        panel.comparisonViewer.setSelection(
            new StructuredSelection(pair), true);
    }
}
