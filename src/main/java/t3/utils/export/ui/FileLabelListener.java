/*
 * Switches the CSV panel to file export on a mouse press on the file label, so the label acts like
 * its option button.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class FileLabelListener extends MouseAdapter {
	final CsvExportPanel dialog;

	FileLabelListener(CsvExportPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void mouseDown(MouseEvent e1) {
		dialog.selectFileExport();
	}
}
