package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsTableViewState;

/**
 * Unhides every column in the state, then reloads so the table is rebuilt from it.
 */
class ShowAllColumnsListener extends SelectionAdapter
{
    final DocsTableViewState state;
    final TableViewMenuListener view;

    ShowAllColumnsListener (final TableViewMenuListener view,DocsTableViewState state)
    {
        this.view = view;
        this.state = state;
    }

    @Override
    public void widgetSelected (SelectionEvent e)
    {
        state.unhideAllColumns();
        // Reload comes after the state change, since the table is rebuilt from the state and would
        // otherwise still hide the columns.
        view.docsView.docsHost.reload();
    }
}
