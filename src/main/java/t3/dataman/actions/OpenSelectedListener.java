/*
 * Selection handler that asks the owning window to open a shell for the tab folder that is active
 * when clicked.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*package*/ class OpenSelectedListener extends SelectionAdapter {
    /*package*/ final AppWindow owner;

    /*package*/ OpenSelectedListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.openShellFromTab(owner.tabFolder.getActiveFolder());
    }
}
