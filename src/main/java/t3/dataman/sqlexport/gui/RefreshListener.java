/*
 * Regenerates the preview on a refresh press, passing false so the document index and editor text
 * stay until the new export replaces the text.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener extends SelectionAdapter {
	final StatementPreview preview;

	RefreshListener(StatementPreview preview) {
		this.preview = preview;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		preview.regenerate(false);
	}
}
