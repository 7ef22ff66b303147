package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the collections, views and buckets of the database selected in the tree.
 */
class CopyAllCollectionsListener extends SelectionAdapter {

    final MainMenuBar owner;

    CopyAllCollectionsListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Calls the connection tree directly rather than an app window helper; the event is not
        // read.
        owner.appWindow.getConnectionTree().copy();
    }
}
