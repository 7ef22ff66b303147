/*
 * Handles the context menu rename item. Renaming needs exactly one selected name, which is passed
 * to promptRename. More than one name, or none, shows an explanatory message instead.
 */
package t3.dataman.functions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class RenameSelectionListener extends SelectionAdapter {
    final StoredFunctionsPanel owner;

    RenameSelectionListener(StoredFunctionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);

        // While the list is disabled, as it is when showing its loading or empty placeholder, the
        // click does nothing.
        if (owner.functionList.isEnabled()) {
            if (owner.functionList.getSelectionCount() > 1) {
                Dialogs.openInformation(owner.getShell(), "Rename function", "Please select only one function to rename.");
            } else if (owner.functionList.getSelectionCount() == 1) {
                owner.promptRename(owner.functionList.getSelection()[0]);
            } else {
                Dialogs.openInformation(owner.getShell(), "Rename function", "Please select the function you would like to rename.");
            }
        }
    }
}
