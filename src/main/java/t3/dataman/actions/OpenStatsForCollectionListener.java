/*
 * Menu selection handler that calls openStatsForCollection on the owner's app window for every
 * selection, ignoring the event details.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenStatsForCollectionListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenStatsForCollectionListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openStatsForCollection();
    }
}
