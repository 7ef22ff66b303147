package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Ignores selections of any tool item other than the panel's own tab item.
 */
class ResultTabListener extends SelectionAdapter {

    private final SqlQueryView panel;

    ResultTabListener( SqlQueryView queryView )
    {
        this.panel = queryView;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        // This compares by identity, so only the exact same resultItem instance matches.
        if ( event.item == panel.resultItem ) {
            // This marks the results area as active and sets up the window for documents;
            // selecting the explain tab does neither.
            panel.onResultTabSelected();
        }
    }
}
