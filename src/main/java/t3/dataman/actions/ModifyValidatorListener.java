package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openIndexOrValidatorForSelection on the owner's app window.
 */
class ModifyValidatorListener extends SelectionAdapter {

    final MainMenuBar owner;

    ModifyValidatorListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Calls the shared index-or-validator opener; which of the two appears is not chosen here.
        owner.appWindow.openIndexOrValidatorForSelection();
    }
}
