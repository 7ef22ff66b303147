/*
 * Enables the Create button only while the collection name holds text other than whitespace,
 * checked on every edit of the name field.
 */
package t3.dataman.addcollection;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener implements ModifyListener {

    final AddCollectionDialog dialog;

    NameModifyListener(AddCollectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent modifyEvent) {
        dialog.okButton.setEnabled(dialog.nameText.getText().trim().length() > 0);
    }
}
