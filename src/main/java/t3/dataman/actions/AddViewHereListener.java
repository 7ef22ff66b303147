package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openCreateViewForSelection on the owner's app window.
 */
class AddViewHereListener extends SelectionAdapter {

    final MainMenuBar owner;

    AddViewHereListener(MainMenuBar owner) {
        this.owner = owner;
    }

    /**
     * Does nothing unless the selection has a database; a selected collection becomes the new
     * view's source.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openCreateViewForSelection();
    }
}
