/*
 * Forwards a toolbar button's selection to its owning paged collection statistics view, which then
 * navigates to its last page.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageListener extends SelectionAdapter {
    final CollectionStatsPaged owner;

    LastPageListener(CollectionStatsPaged owner) {
        this.owner = owner;
    }

    @Override public void widgetSelected(SelectionEvent evt) {
        owner.showLastPage();
    }
}
