/*
 * Switches the CSV panel to clipboard export when its clipboard widget is selected, sharing the
 * same panel call as the clipboard label's mouse listener.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClipboardSelectionListener extends SelectionAdapter {
	final CsvExportPanel dialog;

	ClipboardSelectionListener(CsvExportPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		dialog.selectClipboardExport();
	}
}
