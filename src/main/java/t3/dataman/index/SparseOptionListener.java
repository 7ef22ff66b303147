/*
 * Copies the sparse checkbox into the model and, when it is checked, warns if the partial-index
 * option is also checked. The combination is only warned about, not prevented.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class SparseOptionListener extends SelectionAdapter
{

    final IndexEditor owner;


    SparseOptionListener(IndexEditor owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.model.setSparse(owner.sparseButton.getSelection());

        if (owner.sparseButton.getSelection()) {
            // The partial checkbox may not exist, so it is checked for null before its selection
            // is read.
            if (owner.partialCheckbox != null) {
                if (owner.partialCheckbox.getSelection()) {
                    Dialogs.openWarning(owner.getShell(), "Sparse Index",
                        "You also have the \"partial index\" option selected.\n" +
                            "Please note that you cannot combine sparse and partial indices.");
                }
            }
        }
    }
}
