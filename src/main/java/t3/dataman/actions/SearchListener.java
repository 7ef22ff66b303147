package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls search on the app window's tree, whatever has focus.
 */
class SearchListener extends SelectionAdapter {

    final MainMenuBar owner;

    SearchListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.getTree2().search();
    }
}
