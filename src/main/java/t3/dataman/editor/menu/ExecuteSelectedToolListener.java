package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar execute action; it makes the same call as the context-menu execute item.
 */
class ExecuteSelectedToolListener extends SelectionAdapter {
    private final CollectionView panel;

    ExecuteSelectedToolListener( CollectionView collectionView )
    {
        this.panel = collectionView;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        panel.executeStatement();
    }
}
