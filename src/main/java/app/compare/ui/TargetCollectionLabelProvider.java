/*
 * Shows the target collection name for each TreeItemPair row; an element of any other type throws
 * ClassCastException.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.compare.model.TreeItemPair;

class TargetCollectionLabelProvider extends ColumnLabelProvider {

    final CompareAndSyncTab panel;

    TargetCollectionLabelProvider(CompareAndSyncTab panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        return ((TreeItemPair) element).getTargetConfig().getCollectionName();
    }
}
