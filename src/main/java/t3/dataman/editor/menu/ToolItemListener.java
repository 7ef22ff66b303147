package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Ignores selections of any tool item other than the panel's own tab item.
 */
class ToolItemListener extends SelectionAdapter {

    private final CollectionView panel;

    ToolItemListener( CollectionView collectionView )
    {
        this.panel = collectionView;
    }

    @Override
    public void widgetSelected( final SelectionEvent event )
    {
        // This compares by identity, so only the exact same tabItem instance matches.
        if ( event.item == panel.tabItem ) {
            panel.onTabItemSelected();
        }
    }
}
