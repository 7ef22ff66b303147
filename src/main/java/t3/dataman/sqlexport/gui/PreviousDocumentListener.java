/*
 * Shows the document before the current one; showDocument clamps the index at zero, so a press on
 * the first document leaves it shown.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousDocumentListener extends SelectionAdapter {
	final StatementPreview preview;

	PreviousDocumentListener(StatementPreview preview) {
		this.preview = preview;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		preview.showDocument(preview.documentIndex - 1);
	}
}
