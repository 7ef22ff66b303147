/*
 * Handles both the toolbar remove button and the context menu remove item through one shared
 * instance. One selected name goes to removeFunction and several go to removeFunctions. With
 * nothing selected, a hint is shown.
 */
package t3.dataman.functions;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class RemoveSelectionListener extends SelectionAdapter {
    final StoredFunctionsPanel owner;

    RemoveSelectionListener(StoredFunctionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);

        // A disabled list is showing a placeholder, so nothing is removed then.
        if (owner.functionList.isEnabled()) {
            // The selection is wrapped as a raw List, so the single name must be cast back to
            // String.
            List selection = Arrays.asList(owner.functionList.getSelection());
            if (selection.size() == 1) {
                owner.removeFunction((String) selection.get(0));
            } else if (selection.size() > 1) {
                owner.removeFunctions(selection);
            } else {
                Dialogs.openInformation(owner.getShell(),
                    "Remove function(s)",
                    "Please select the function you would like to remove from the database.");
            }
        }
    }
}
