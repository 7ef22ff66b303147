package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls showHistory on the app window's tree, whatever has focus.
 */
class ShowHistoryListener extends SelectionAdapter {

    final MainMenuBar owner;

    ShowHistoryListener(MainMenuBar owner) {
        this.owner = owner;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.getTree2().showHistory();
    }
}
