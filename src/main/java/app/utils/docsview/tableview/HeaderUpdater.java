/*
 * Keeps one column header in step with the view state when its width changes. A hidden column is
 * forced back to its fixed width and given empty header text. A visible column gets its escaped
 * name, prefixed with a bullet when embedded fields are expanded, and its current width is saved
 * into the state.
 */
package app.utils.docsview.tableview;

import app.utils.docsview.DocsTableViewState;
import t3.utils.shelljson.EscapeTable;
import t3.utils.tablecolumns.ColumnListener;
import t3.utils.tablecolumns.ViewColumn;

class HeaderUpdater implements ColumnListener
{
    final DocsTableViewState state;
    final DocsTableColumn column;
    final ViewColumn header;
    final int width;
    final DocsTableView view;

    HeaderUpdater (final DocsTableView view, final DocsTableViewState state,DocsTableColumn column,ViewColumn header,int width)
    {
        this.view = view;
        this.state = state;
        this.column = column;
        this.header = header;
        this.width = width;
    }

    @Override
    public void onWidthChanged()
    {
        if (state.isHidden(column))
        {
            // The width is reset and the table updated only when the width differs, so a later
            // event at the fixed width does no further work.
            if (header.getWidth() != width)
            {
                header.setWidth(width);
                view.table.updateColumn(header);
            }
            header.setText("");
        }
        else
        {
            String name = EscapeTable.BASIC_ESCAPER.escape(column.getName());
            if (state.isExpandEmbeddedFields(view.model,column))
                name = "\u2022 " + name;

            header.setText(name);
            // Saving the width here lets the state remember a visible column's size after the user
            // drags it.
            state.setWidth(column,header.getWidth());
        }
    }
}
