/*
 * When the Import radio button is selected, reads the option currently highlighted in the import
 * list and passes it to the dialog as the chosen type.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportSelectionListener extends SelectionAdapter {

    final NewTaskDialog dialog;

    ImportSelectionListener(NewTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The cast holds because NewTaskDialog fills this list only with MigrationType options.
        dialog.selectImportType((MigrationType) dialog.importTypeSelector.getSelectedOption());
    }
}
