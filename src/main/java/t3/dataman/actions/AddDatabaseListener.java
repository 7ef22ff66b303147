package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls addDatabaseToSelectedConnection on the owner's app window.
 */
class AddDatabaseListener extends SelectionAdapter {

    final MainMenuBar owner;

    AddDatabaseListener(MainMenuBar owner) {
        this.owner = owner;
    }

    /**
     * Acts only when a connection or database node is first in the tree selection; otherwise
     * nothing happens.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.addDatabaseToSelectedConnection();
    }
}
