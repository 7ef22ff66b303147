package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hides the selected column, or shows it again when it is hidden (scrollToCurrent is that toggle).
 */
class ToggleColumnListener extends SelectionAdapter
{
    final TableViewMenuListener view;

    ToggleColumnListener (final TableViewMenuListener view)
    {
        this.view = view;
    }

    @Override
    public void widgetSelected (SelectionEvent e)
    {
        // The event is not read; every selection makes the same call on the owning view's
        // docsView.
        view.docsView.scrollToCurrent ();
    }
}
