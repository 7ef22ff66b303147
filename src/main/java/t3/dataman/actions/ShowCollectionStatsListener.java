/*
 * Menu selection handler that calls openStatsForCollection on the owner's app window, the same
 * call OpenStatsForCollectionListener makes, and ignores the event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the collection statistics for the tree selection.
 */
class ShowCollectionStatsListener extends SelectionAdapter {

    final MainMenuBar owner;

    ShowCollectionStatsListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openStatsForCollection();
    }
}
