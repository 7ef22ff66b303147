/*
 * Selection handler that forwards each widget selection to importTables on the migration page
 * reached through the given panel; the event's contents are not read.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddImportUnitsListener extends SelectionAdapter {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    AddImportUnitsListener(ImportUnitsPanel view, SqlToMongoTab parent) {
        super();
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.migrationPage.importTables();
    }
}
