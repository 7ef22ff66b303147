package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NullAsEmptyListener extends SelectionAdapter {

    final CsvOptionsDialog owner;

    NullAsEmptyListener(CsvOptionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Resets the preset combo to index 0, then copies the null-as-empty checkbox state into
        // the export options.
        owner.presetCombo.select(0);

        owner.options.exportNullFieldsAsEmptyStrings = owner.nullEmptyButton.getSelection();
    }

}
