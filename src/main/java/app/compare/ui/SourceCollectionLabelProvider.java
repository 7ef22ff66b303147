/*
 * Shows the source collection name for each TreeItemPair row.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.compare.model.TreeItemPair;

class SourceCollectionLabelProvider extends ColumnLabelProvider {

    final CompareAndSyncTab panel;

    SourceCollectionLabelProvider(CompareAndSyncTab panel) {
        super();
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        // The cast requires every element in the viewer to be a TreeItemPair; any other type
        // throws ClassCastException.
        return ((TreeItemPair) element).getSourceConfig().getCollectionName();
    }
}
