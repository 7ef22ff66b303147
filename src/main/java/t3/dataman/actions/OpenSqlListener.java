package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the SQL tab for the selection in the connection tree.
 */
class OpenSqlListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenSqlListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The tree is looked up on each selection, so the tab follows its selection at that
        // moment.
        owner.appWindow.getConnectionTree().openSqlTab();
    }
}
