/*
 * Copies the column-header checkbox state into the dialog options on every click, and first resets
 * the preset combo to index 0.
 */
package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnHeadersListener extends SelectionAdapter {

    final CsvOptionsDialog owner;

    ColumnHeadersListener(CsvOptionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.presetCombo.select(0);

        owner.options.isAddColHeaders = owner.columnHeadersButton.getSelection();
    }
}
