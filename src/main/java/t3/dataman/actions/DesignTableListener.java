package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openIndexTab, passing the session's current active tab.
 */
class DesignTableListener extends SelectionAdapter {

    final MainMenuBar owner;

    DesignTableListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openIndexTab(owner.session.getActiveTab());
    }
}
