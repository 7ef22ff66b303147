package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls dropSelected on the owner's app window.
 */
class DropDatabaseListener extends SelectionAdapter {

    final MainMenuBar owner;

    DropDatabaseListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Calls the general dropSelected(), not dropSelectedDatabases() as the tree pane's drop
        // listener does.
        owner.appWindow.dropSelected();
    }
}
