package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openRolesTabForSelection on the owner's app window.
 */
class NewTableListener extends SelectionAdapter {

    final MainMenuBar owner;

    NewTableListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openRolesTabForSelection();
    }
}
