/*
 * Opens the connection manager's dialog on click. A non-null connection is handed to the page as
 * the target and added to openConnections, which closeTargetConnection later walks and clears.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectButtonListener extends SelectionAdapter {
    final TargetSelectionPage page;

    ConnectButtonListener(TargetSelectionPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent evt) {
        Object connection = this.page.connectionManager.openDialog(this.page.getShell());
        if (connection != null) {
            this.page.onTargetSelected(connection);
            this.page.openConnections.add(connection);
        }
    }
}
