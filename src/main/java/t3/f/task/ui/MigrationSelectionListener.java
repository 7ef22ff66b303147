/*
 * When the SQL Migration radio button is selected, reads the highlighted migration direction and
 * passes it to the dialog, which enables that list and OK.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MigrationSelectionListener extends SelectionAdapter {

    final NewTaskDialog dialog;

    MigrationSelectionListener(NewTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.selectMigrationType((MigrationType) dialog.migrationTypeSelector.getSelectedOption());
    }
}
