package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openIndexProperties, passing the session's active tab as it is at
 * selection time.
 */
class OpenSelectedListener2 extends SelectionAdapter {

    final MainMenuBar owner;

    OpenSelectedListener2(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openIndexProperties(owner.session.getActiveTab());
    }
}
