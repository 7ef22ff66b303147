/*
 * Selection handler that forwards each widget selection to removeUnits on the migration page
 * reached through the given panel; the event's contents play no part.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveUnitsListener extends SelectionAdapter {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    RemoveUnitsListener(ImportUnitsPanel view, SqlToMongoTab parent) {
        super();
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.migrationPage.removeUnits();
    }
}
