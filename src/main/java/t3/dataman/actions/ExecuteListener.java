package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openScript, passing the session's current active tab.
 */
class ExecuteListener extends SelectionAdapter {

    final MainMenuBar owner;

    ExecuteListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openScript(owner.session.getActiveTab());
    }
}
