package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls copySelectedCollections on the app window, with no selection check here.
 */
class CopyCollectionListener extends SelectionAdapter {

    final MainMenuBar owner;

    CopyCollectionListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Goes through the app window, whereas the tree pane's copy listener calls the pane.
        this.owner.appWindow.copySelectedCollections();
    }
}
