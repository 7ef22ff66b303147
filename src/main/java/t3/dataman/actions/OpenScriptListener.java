package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens a script file into the script tab of the active folder.
 */
class OpenScriptListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenScriptListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Passes the session's active folder as read at selection time, so the current folder is
        // used.
        owner.appWindow.openShellFromTab(owner.session.getActiveFolder());
    }
}
