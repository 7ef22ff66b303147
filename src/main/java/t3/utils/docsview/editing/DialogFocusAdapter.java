/*
 * Forwards focus loss from the editor's text field to the owning TextWithDialogCellEditor. That
 * owner's focusLost then decides, after a delay, whether to end the edit.
 */
package t3.utils.docsview.editing;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class DialogFocusAdapter extends FocusAdapter {
    final TextWithDialogCellEditor owner;

    DialogFocusAdapter(TextWithDialogCellEditor owner) {
        this.owner=owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        owner.focusLost();
    }
}
