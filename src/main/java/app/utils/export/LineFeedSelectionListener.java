package app.utils.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LineFeedSelectionListener extends SelectionAdapter {

    final CsvOptionsDialog owner;

    LineFeedSelectionListener(CsvOptionsDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Resets the preset combo to index 0. Index 0 of the record separator combo sets isUnixLF,
        // and any other index clears it.
        owner.presetCombo.select(0);
        owner.options.isUnixLF = (owner.recordSeparatorCombo.getSelectionIndex() == 0);
    }
}
