package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openServerStatusChartsFor, passing the session's current active tab.
 */
class OpenDatabaseListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenDatabaseListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openServerStatusChartsFor(owner.session.getActiveTab());
    }
}
