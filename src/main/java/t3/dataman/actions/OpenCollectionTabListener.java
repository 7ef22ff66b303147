/*
 * Menu selection handler that calls openSelectedCollection on the owner's app window for every
 * selection, ignoring the event details.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenCollectionTabListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenCollectionTabListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openSelectedCollection();
    }
}
