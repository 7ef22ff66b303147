package t3.dataman.editor.menu;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.actions.AppWindow;

/**
 * Toolbar save-as action; it makes the same call as the context-menu save-as item.
 */
class SaveQueryAsToolListener extends SelectionAdapter {
    private final CollectionView panel;

    SaveQueryAsToolListener( CollectionView collectionView )
    {
        this.panel = collectionView;
    }

    @Override
    public void widgetSelected( SelectionEvent event )
    {
        AppWindow.getInstance().getCollectionEditor( panel );
    }
}
