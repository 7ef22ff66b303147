package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the SQL tab for the selection in the connection tree.
 */
class DesignTableListener extends SelectionAdapter {

    final MainMenuBar owner;

    DesignTableListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.getConnectionTree().openSqlTab();
    }
}
