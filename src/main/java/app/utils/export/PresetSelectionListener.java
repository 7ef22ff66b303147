/*
 * Applies a chosen CSVFormat preset to the dialog: it records the preset name in options and, for
 * a real preset, copies the format's delimiter, quote character and record separator into both the
 * widgets and options.
 */
package app.utils.export;

import java.util.Arrays;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.export.formatoptions.Delimiter;

class PresetSelectionListener extends SelectionAdapter {
    final CsvOptionsDialog dialog;

    PresetSelectionListener(CsvOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.options.csvPreset = dialog.presetCombo.getItem(dialog.presetCombo.getSelectionIndex());
        // Index 0 is Custom, which only records the name and keeps the current settings.
        if (dialog.presetCombo.getSelectionIndex() > 0) {
            CSVFormat format  = CSVFormat.valueOf(dialog.presetCombo.getItem(dialog.presetCombo.getSelectionIndex()));
            // A preset delimiter with no matching Delimiter constant falls back to COMMA.
            Delimiter delimiter = Arrays.stream(Delimiter.values())
                .filter(d -> d.getDelimiter() == format.getDelimiter())
                .findAny().orElse(Delimiter.COMMA);
            // Clears every radio first, since selecting one in code leaves the others selected.
            dialog.delimiterButtons.values().forEach(b -> b.setSelection(false));
            dialog.otherButton.setSelection(false);
            dialog.delimiterButtons.get(delimiter.getDelimiter()).setSelection(true);
            dialog.options.delimiter = delimiter.getDelimiter();
            if (format.getQuoteCharacter() != null) {
                dialog.encapsulatorText.setText(String.valueOf(format.getQuoteCharacter()));
            } else {
                dialog.encapsulatorText.setText("");
            }
            dialog.options.encapsulator = format.getQuoteCharacter();
            // Only \r\n selects Windows; any other separator is treated as Unix.
            if (format.getRecordSeparator().equals("\r\n")) {
                dialog.recordSeparatorCombo.select(1);
                dialog.options.isUnixLF = false;
            } else {
                dialog.recordSeparatorCombo.select(0);
                dialog.options.isUnixLF = true;
            }
        }
    }
}
