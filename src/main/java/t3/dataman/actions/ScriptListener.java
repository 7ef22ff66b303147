package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls saveActiveScriptToNewFile, passing the session's current active tab.
 */
class ScriptListener extends SelectionAdapter {

    final MainMenuBar owner;

    ScriptListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.saveActiveScriptToNewFile(owner.session.getActiveTab());
    }
}
