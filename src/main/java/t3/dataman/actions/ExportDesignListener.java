package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting this item calls openAllStats on the owner's app window.
 */
class ExportDesignListener extends SelectionAdapter {

    final MainMenuBar owner;

    ExportDesignListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openAllStats();
    }
}
