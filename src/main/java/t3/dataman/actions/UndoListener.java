package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls addViewFromSelection on the owner's app window.
 */
class UndoListener extends SelectionAdapter {

    final MainMenuBar owner;

    UndoListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.addViewFromSelection();
    }
}
