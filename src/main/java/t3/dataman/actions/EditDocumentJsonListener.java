package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import app.utils.docsview.DocumentsViewBase;

/**
 * Edits the selected document as JSON.
 */
class EditDocumentJsonListener extends SelectionAdapter {
	final MainMenuBar owner;

	EditDocumentJsonListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		DocumentsViewBase view = owner.findDocsView();
		// Without an active documents view nothing is edited; the check matches the copy document
		// listener.
		if (view != null) {
			view.editDocumentJson();
		}
	}
}
