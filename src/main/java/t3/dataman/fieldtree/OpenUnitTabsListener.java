/*
 * Selection handler that forwards each widget selection to openUnitTabs on the migration page
 * reached through the given panel, ignoring the event's contents.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenUnitTabsListener extends SelectionAdapter {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    OpenUnitTabsListener(ImportUnitsPanel view, SqlToMongoTab parent) {
        super();
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.migrationPage.openUnitTabs();
    }

}
