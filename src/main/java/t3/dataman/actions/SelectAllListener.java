package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls selectAll on the app window's tree, whatever has focus.
 */
class SelectAllListener extends SelectionAdapter {

    final MainMenuBar owner;

    SelectAllListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.getTree2().selectAll();
    }
}
