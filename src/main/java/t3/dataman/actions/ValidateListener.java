package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openSolriNia on the owner's app window.
 */
class ValidateListener extends SelectionAdapter {

    final MainMenuBar owner;

    ValidateListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openSolriNia();
    }
}
