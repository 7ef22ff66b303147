/*
 * Selection handler passing the tab folder active at click time to the owning window's
 * saveTabScript; it ignores the event itself.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/*package*/ class SaveTabScriptListener extends SelectionAdapter {

    /*package*/ final AppWindow owner;

    /*package*/ SaveTabScriptListener(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.saveTabScript(owner.tabFolder.getActiveFolder());
    }
}
