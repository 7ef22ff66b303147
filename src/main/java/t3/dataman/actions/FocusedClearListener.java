package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls clear on the app window's tree, whatever has focus.
 */
class FocusedClearListener extends SelectionAdapter {

    final MainMenuBar owner;

    FocusedClearListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.getTree2().clear();
    }
}
