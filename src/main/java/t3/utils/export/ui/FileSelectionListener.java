/*
 * Switches the CSV panel to file export when its file widget is selected, using the same panel
 * call as the file label's mouse listener.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FileSelectionListener extends SelectionAdapter {
	final CsvExportPanel dialog;

	FileSelectionListener(CsvExportPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent evt) {
		dialog.selectFileExport();
	}
}
