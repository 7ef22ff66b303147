/*
 * Menu selection handler that reaches the connection tree through the owner's app window and calls
 * its openIntelliShell, without reading the selection event itself.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens IntelliShell for the selection in the connection tree.
 */
class OpenIntelliShellForSelectionListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenIntelliShellForSelectionListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.getConnectionTree().openIntelliShell();
    }
}
