/*
 * Menu selection handler that reaches the connection tree through the owner's app window and calls
 * its export, ignoring the event.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportListener extends SelectionAdapter {

    final MainMenuBar owner;

    ExportListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.getConnectionTree().export();
    }
}
