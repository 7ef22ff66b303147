/*
 * Opens the selected functions from the context menu. Several selected names go to editFunctions
 * as one batch, and a single name goes to openFunction so an existing tab is reused. With nothing
 * selected, a hint is shown.
 */
package t3.dataman.functions;

import java.util.Arrays;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class EditSelectionListener extends SelectionAdapter {
    final StoredFunctionsPanel owner;

    EditSelectionListener(StoredFunctionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);

        // The list is disabled while it shows its loading or empty placeholder, so clicks then do
        // nothing.
        if (owner.functionList.isEnabled()) {
            if (owner.functionList.getSelectionCount() > 1) {
                owner.editFunctions(Arrays.asList(owner.functionList.getSelection()));
            } else if (owner.functionList.getSelectionCount() == 1) {
                owner.openFunction(owner.functionList.getSelection()[0]);
            } else {
                Dialogs.openInformation(owner.getShell(),
                    "Edit function(s)",
                    "Please select the function you would like to edit.");
            }
        }
    }
}
