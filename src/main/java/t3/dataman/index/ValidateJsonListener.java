/*
 * Validates the JSON in the active tab when the validate button is pressed. If parsing fails,
 * focus moves to the editor that holds the bad text. Otherwise a confirmation dialog is shown.
 * Tabs other than JSON and partial filter are ignored.
 */
package t3.dataman.index;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class ValidateJsonListener extends SelectionAdapter
{

    final IndexEditor owner;


    ValidateJsonListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        if (owner.isJsonTabSelected()) {
            Pair<?, ?> defs = owner.parseDefinitions();

            // A null first element means the fields JSON did not parse; a null second means the
            // options JSON did not. The fields editor is checked first.
            if (defs.getFirst() == null) {
                owner.fieldsEditor.setFocus();
            }
            else if (defs.getSecond() == null) {
                owner.optionsEditor.setFocus();
            }
            else {
                Dialogs.openInformation(owner.getShell(), "JSON Validation",
                    "JSON OK!");
            }
        }
        else if (owner.isPartialTabSelected()) {
            Object partialFilter = owner.parsePartialFilter();

            // A null result means the partial filter did not parse.
            if (partialFilter == null) {
                owner.partialFilterEditor.setFocus();
            }
            else {
                Dialogs.openInformation(owner.getShell(), "JSON Validation",
                    "Partial filter expression is valid");
            }
        }
    }
}
