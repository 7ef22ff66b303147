/*
 * Handles the restart control. The shell is restarted only while the tab's shellState is
 * RestartMode.RESTART; in any other state the click does nothing.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RestartListener extends SelectionAdapter {

    final ShellEditorTab owner;

    RestartListener(ShellEditorTab owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Calling equals on the constant keeps this check working when shellState is null.
        if (RestartMode.RESTART.equals(owner.shellState)) {
            owner.restartShell();
        }
    }
}
