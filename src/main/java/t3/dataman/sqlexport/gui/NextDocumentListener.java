/*
 * Shows the document after the current one; showDocument clamps the index, so a press on the last
 * document leaves the index where it is.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextDocumentListener extends SelectionAdapter {
	final StatementPreview preview;

	NextDocumentListener(StatementPreview preview) {
		this.preview = preview;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		preview.showDocument(preview.documentIndex + 1);
	}
}
