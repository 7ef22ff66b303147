/*
 * Handles clicks on the other-delimiter button: it resets the preset combo to index 0 and adopts
 * the custom text as the delimiter.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogOtherDelimiterSelectionListener extends SelectionAdapter {
    final CsvOptionsDialog owner;

    DialogOtherDelimiterSelectionListener(CsvOptionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.presetCombo.select(0);

        // fill the text field with the current delimiter when it is empty
        if (owner.otherDelimiterText.getText().isEmpty()) {
            // After this the text holds at least one character, so the charAt(0) below cannot
            // fail.
            owner.otherDelimiterText.setText(String.valueOf(owner.options.delimiter));
        }

        // The selection event also fires when the button loses its selection, and only the
        // selected case takes the text.
        if (owner.otherButton.getSelection()) {
            owner.options.delimiter = owner.otherDelimiterText.getText().charAt(0);
        }
    }
}
