package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls clearSelectedCollections on the owner's app window.
 */
class ClearCollectionListener extends SelectionAdapter {

    final MainMenuBar owner;

    ClearCollectionListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Same call as the tree pane's clear listener; here the owner is the menu bar.
        owner.appWindow.clearSelectedCollections();
    }
}
