/*
 * Runs on every edit of the custom delimiter text: it selects the other-delimiter button and
 * stores the first typed character as the delimiter, so "ab" gives 'a'.
 */
package app.utils.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class DialogDelimiterTextListener implements ModifyListener {

    final CsvOptionsDialog owner;

    DialogDelimiterTextListener(CsvOptionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        owner.otherButton.setSelection(true);

        // If the text is empty, the previous delimiter is kept rather than reading a missing first
        // character.
        if (owner.otherDelimiterText.getText().length() > 0) {
            owner.options.delimiter = owner.otherDelimiterText.getText().charAt(0);
        }
    }
}
