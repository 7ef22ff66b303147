/*
 * Menu selection handler that calls importData on the owner's app window, passing along no
 * selection or event data of its own.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the import for the tree selection.
 */
class ImportCollectionsListener extends SelectionAdapter {

    final MainMenuBar owner;

    ImportCollectionsListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.importData();
    }
}
