/*
 * Picks one of two actions. With the connection tree focused, it shows the tree selection in a
 * tab; otherwise it opens a current-operations view built from the session's active control.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import app.utils.ConnectionAware;

class CurrentOperationsListener extends SelectionAdapter {

    final MainMenuBar owner;

    CurrentOperationsListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.appWindow.getConnectionTree().hasFocus()) {
            owner.appWindow.getConnectionTree().showSelectionInTab();
        } else {
            Control session = owner.session.getActiveControl();
            // A control that is not ConnectionAware, including null, is ignored, so nothing opens.
            if (session instanceof ConnectionAware) {
                ConnectionAware ca = (ConnectionAware) session;
                owner.appWindow.openCurrentOpsView(owner.session,
                    ca.getConnection(),
                    ca.getDatabase(),
                    ca.getLabel());
            }
        }
    }
}
