/*
 * Reacts to the partial-index checkbox. Its state enables or disables the partial filter editor.
 * Checking it while "sparse" is also selected shows a warning, but both options are left as they
 * are.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class PartialIndexListener extends SelectionAdapter
{
    final IndexEditor owner;


    PartialIndexListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // The editor follows the checkbox on every click, so unchecking it disables the editor
        // without clearing its content.
        owner.partialFilterEditor.setEnabled(owner.partialCheckbox.getSelection());

        if (owner.partialCheckbox.getSelection()) {
            if (owner.sparseButton.getSelection()) {
                Dialogs.openWarning(owner.getShell(), "Partial Index",
                    "You also have the \"sparse\" option selected.\n" +
                        "Please note that you cannot combine sparse and partial indices.");
            }
        }
    }
}
