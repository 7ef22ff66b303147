package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import app.utils.docsview.DocumentsViewBase;

/**
 * Copies the selected documents of the active documents view.
 */
class CopyDocumentListener extends SelectionAdapter {
	final MainMenuBar owner;

	CopyDocumentListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		DocumentsViewBase view = owner.findDocsView();
		// With no documents view found, nothing is copied and no error is shown.
		if (view != null) {
			view.copySelectedDocuments();
		}
	}
}
