package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openStoredFunctionsForSelection on the owner's app window.
 */
class EditStoredFunctionsListener extends SelectionAdapter {

    final MainMenuBar owner;

    EditStoredFunctionsListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // No selection is passed; the app window resolves the target itself, and the event is
        // unused.
        owner.appWindow.openStoredFunctionsForSelection();
    }
}
