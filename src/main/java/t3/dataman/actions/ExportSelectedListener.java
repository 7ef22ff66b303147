/*
 * Selection handler that asks the owning window to export the selection of whichever tab folder is
 * active at click time.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*package*/ class ExportSelectedListener extends SelectionAdapter {

    /*package*/ final AppWindow owner;

    /*package*/ ExportSelectedListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.exportSelection(owner.tabFolder.getActiveFolder());
    }
}
