/*
 * Enables the custom delimiter text field of a CSV export panel only when the delimiter combo
 * shows Other, and focuses the field then.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DelimiterSelectionListener extends SelectionAdapter {
	final CsvExportPanel owner;

	DelimiterSelectionListener(CsvExportPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		String selectionValue = this.owner.delimiterCombo.getText();
		switch (selectionValue) {
			case "Comma (,)":
			case "Semicolon (;)":
			case "Tab (\\t)":
			case "Space ( )":
			case "Dot (.)":
			case "Ampersand (&)":
			case "Dash (-)":
			case "Slash (/))":
			// The listed labels share the default branch. Any text that is not exactly Other,
			// including unlisted text, disables the field.
			default:
				this.owner.otherDelimiterText.setEnabled(false);
				break;
			case "Other":
				this.owner.otherDelimiterText.setEnabled(true);
				this.owner.otherDelimiterText.setFocus();
				if (!this.owner.otherDelimiterText.getText().isEmpty()) {
				}
		}

	}
}
