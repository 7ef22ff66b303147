package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import app.utils.docsview.DocumentsViewBase;

/**
 * Shows the selected document as JSON.
 */
class ViewDocumentJsonListener extends SelectionAdapter {
	final MainMenuBar owner;

	ViewDocumentJsonListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		DocumentsViewBase view = owner.findDocsView();
		// No documents view means no JSON is shown and no error is raised.
		if (view != null) {
			view.viewDocumentJson();
		}
	}
}
