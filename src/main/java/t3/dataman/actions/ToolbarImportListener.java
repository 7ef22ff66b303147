/*
 * Selection handler that starts the owning window's importData on each click and ignores the event
 * details.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*package*/ class ToolbarImportListener extends SelectionAdapter {
    /*package*/ final AppWindow owner;

    /*package*/ ToolbarImportListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.importData();
    }
}
