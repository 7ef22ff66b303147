/*
 * Keeps the capped collection's size and document-limit fields enabled only while the capped
 * checkbox is checked, reading the dialog's package-private widgets on every selection change.
 */
package t3.dataman.addcollection;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CappedCheckListener extends SelectionAdapter {

    final AddCollectionDialog dialog;

    CappedCheckListener(AddCollectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        dialog.sizeText.setEnabled(dialog.cappedButton.getSelection());
        dialog.maxDocumentsText.setEnabled(dialog.cappedButton.getSelection());
    }
}
