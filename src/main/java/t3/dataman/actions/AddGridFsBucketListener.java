package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls addGridFsBucketToSelectedDatabase on the owner's app window.
 */
class AddGridFsBucketListener extends SelectionAdapter {

    final MainMenuBar owner;

    AddGridFsBucketListener(MainMenuBar owner) {
        this.owner = owner;
    }

    /**
     * Has no effect unless a database, or something inside a database, is selected in the tree.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.addGridFsBucketToSelectedDatabase();
    }
}
