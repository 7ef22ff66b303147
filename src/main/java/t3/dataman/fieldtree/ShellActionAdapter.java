package t3.dataman.fieldtree;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the migration help, parented to the panel's shell, when selected.
 */
class ShellActionAdapter extends SelectionAdapter {

    final SqlToMongoTab parent;
    final ImportUnitsPanel view;

    ShellActionAdapter(ImportUnitsPanel view, SqlToMongoTab parent) {
        super();
        this.view = view;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        SqlToMongoTab.showMigrationHelp(view.getShell());
    }
}
