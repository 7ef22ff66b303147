/*
 * Copies the escape-control-characters checkbox state into the dialog options on each click, and
 * first resets the preset combo to index 0.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogEscapeControlCharsListener extends SelectionAdapter {

    final CsvOptionsDialog owner;

    DialogEscapeControlCharsListener(CsvOptionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.presetCombo.select(0);

        owner.options.isEscapeControlChars = owner.escapeControlButton.getSelection();
    }
}
