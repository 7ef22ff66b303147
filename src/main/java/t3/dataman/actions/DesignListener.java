package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openStatsForDatabase on the owner's app window.
 */
class DesignListener extends SelectionAdapter {

    final MainMenuBar owner;

    DesignListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openStatsForDatabase();
    }
}
