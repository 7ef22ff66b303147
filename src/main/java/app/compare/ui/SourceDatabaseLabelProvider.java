/*
 * Shows the source database name for each TreeItemPair row; an element of any other type throws
 * ClassCastException on the cast.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.compare.model.TreeItemPair;

class SourceDatabaseLabelProvider extends ColumnLabelProvider {

    final CompareAndSyncTab panel;

    SourceDatabaseLabelProvider(CompareAndSyncTab panel) {
        this.panel = panel;
    }

    @Override
    public String getText(Object element) {
        return ((TreeItemPair) element).getSourceConfig().getDatabaseName();
    }
}
