/*
 * Copies the settings of a predefined Commons CSV format, chosen by name in a combo, into a CSV
 * export panel's delimiter, quote and record separator controls.
 */
package t3.utils.export.ui;

import java.util.Arrays;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import app.utils.export.formatoptions.Delimiter;

class PresetSelectionListener extends SelectionAdapter {
	final CsvExportPanel owner;
	final Combo formatCombo;

	PresetSelectionListener(CsvExportPanel owner, Combo formatCombo) {
		this.owner = owner;
		this.formatCombo = formatCombo;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		int selectionIndex = this.formatCombo.getSelectionIndex();
		// Index 0 and no selection (-1) are skipped, leaving the controls unchanged.
		if (selectionIndex > 0) {
			String fmt = this.formatCombo.getItem(selectionIndex);
			// CSVFormat.valueOf looks up a predefined format by name. An item named RFC4180 gives
			// comma, double quote and CRLF, so the comma entry, a double quote and separator index
			// 1 are selected.
			CSVFormat format = CSVFormat.valueOf(fmt);
			// The Delimiter entry is found by comparing characters; if none matches, the comma
			// entry is used.
			Delimiter d = Arrays.<Delimiter>stream(Delimiter.values()).filter((val) -> val.getDelimiter() == format.getDelimiter()).findAny().orElse(Delimiter.COMMA);
			this.owner.delimiterCombo.select(this.owner.delimiterCombo.indexOf(d.getDescription()));
			// A format without a quote character clears the encapsulator text.
			if (format.getQuoteCharacter() != null) {
				this.owner.encapsulatorText.setText(String.valueOf(format.getQuoteCharacter()));
			} else {
				this.owner.encapsulatorText.setText("");
			}

			// Index 1 stands for CRLF and index 0 for every other separator.
			if (format.getRecordSeparator().equals("\r\n")) {
				this.owner.recordSeparatorCombo.select(1);
			} else {
				this.owner.recordSeparatorCombo.select(0);
			}
		}

	}
}
