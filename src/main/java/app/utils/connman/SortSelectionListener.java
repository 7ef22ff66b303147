/*
 * Header click handler for one column. It asks the comparator to switch column or cycle direction,
 * shows that column and the new direction in the tree header, and refreshes so the viewer
 * re-sorts. sortBy must run before getDirection is read.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeColumn;

class SortSelectionListener extends SelectionAdapter {
    final ConnectionSortColumn sortColumn;
    final TreeColumn column;
    final ConnectionTreePanel owner;

    SortSelectionListener(final ConnectionTreePanel owner, final ConnectionSortColumn sortColumn, final TreeColumn column) {
        super();
        this.owner = owner;
        this.sortColumn = sortColumn;
        this.column = column;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.comparator.sortBy(this.sortColumn);
        this.owner.tree.setSortColumn(this.column);
        this.owner.tree.setSortDirection(this.owner.comparator.getDirection());
        this.owner.viewer.refresh();
    }
}
