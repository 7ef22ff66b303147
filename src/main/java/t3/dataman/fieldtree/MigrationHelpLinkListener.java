/*
 * On each widget selection, calls the static SqlToMongoTab.showMigrationHelp with the shell of the
 * given panel; the selection event itself plays no part in what happens.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MigrationHelpLinkListener extends SelectionAdapter {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    MigrationHelpLinkListener(ImportUnitsPanel view, SqlToMongoTab parent) {
        super();
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        SqlToMongoTab.showMigrationHelp(view.getShell());
    }
}
