/*
 * Handles a click on a column header. A hidden column is shown again and nothing is sorted.
 * Otherwise the model is re-sorted by the header's name and the resulting model is passed to
 * docsHost.applyView. Clicking the column that findNamedColumn returns cycles its order Ascending
 * to Descending to Natural and back to Ascending, while clicking any other column starts at
 * Ascending.
 */
package app.utils.docsview.tableview;

import java.util.Objects;

import app.utils.docsview.DocsTableViewState;
import t3.utils.tablecolumns.ColumnListener;
import t3.utils.tablecolumns.ViewColumn;

class SortClickListener implements ColumnListener
{
    final DocsTableViewState state;
    final DocsTableColumn column;
    final ViewColumn header;
    final DocsTableView view;

    SortClickListener (final DocsTableView view,final DocsTableViewState state, DocsTableColumn column, ViewColumn header)
    {
        this.view = view;
        this.state = state;
        this.column = column;
        this.header = header;
    }

    @Override
    public void onSelected()
    {
        if (state.isHidden(column))
            view.toggleColumnVisibility(header,column);
        else
        {
            // Default is to sort the column the first time it is clicked
            SortOrder order = SortOrder.Ascending;

            // If this is the sort column, cycle through ascending, descending and natural order
            if (Objects.equals(header.getName(), view.model.findNamedColumn().map(DocsTableColumn::getName).orElse(null)))
                switch (view.model.getOptions().getSortOrder())
                {
                    // Example: the sort column is clicked while the model is Ascending, so it
                    // becomes Descending; a third click turns it to Natural.
                    case Ascending:
                        order = SortOrder.Descending;
                        break;
                    case Descending:
                        order = SortOrder.Natural;
                        break;
                    case Natural:
                    // Natural and any other value start the cycle again at Ascending.
                    default:
                        order = SortOrder.Ascending;
                        break;
                }

            // The header name, not the column object, selects the column to sort by.
            view.docsHost.applyView(view.model.sortedByName(header.getName(),order));
        }
    }
}
