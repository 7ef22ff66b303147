/*
 * Menu selection listener that forwards a click to LiveCursorView.exportDocuments and ignores both
 * the event and the returned success flag.
 */
package t3.utils.docsview.mongo;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportSelectionListener extends SelectionAdapter {

	final LiveCursorView owner;

	ExportSelectionListener(LiveCursorView owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.exportDocuments();
	}
}
