package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls exportSelectedCollections on the owner's app window.
 */
class ImportListener extends SelectionAdapter {

    final MainMenuBar owner;

    ImportListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.exportSelectedCollections();
    }
}
