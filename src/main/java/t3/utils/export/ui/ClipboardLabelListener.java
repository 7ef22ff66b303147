/*
 * Reacts to a mouse press on the clipboard label by switching the CSV panel to clipboard export,
 * so clicking the label works like clicking its button.
 */
package t3.utils.export.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ClipboardLabelListener extends MouseAdapter {
	final CsvExportPanel dialog;

	ClipboardLabelListener(CsvExportPanel dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		dialog.selectClipboardExport();
	}
}
