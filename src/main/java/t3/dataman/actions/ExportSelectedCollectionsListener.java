/*
 * Menu selection handler that calls exportSelectedCollections on the owner's app window for every
 * selection, without reading the event details.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportSelectedCollectionsListener extends SelectionAdapter {

    final MainMenuBar owner;

    ExportSelectedCollectionsListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.exportSelectedCollections();
    }
}
