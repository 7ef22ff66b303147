/*
 * Selection handler that saves the active tab folder's script to a new file through the owning
 * window's saveTabScriptToNewFile.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*package*/ class SaveSelectedListener extends SelectionAdapter {
    /*package*/ final AppWindow owner;

    /*package*/ SaveSelectedListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.saveTabScriptToNewFile(owner.tabFolder.getActiveFolder());
    }
}
