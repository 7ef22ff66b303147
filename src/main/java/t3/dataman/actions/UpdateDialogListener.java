package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import app.utils.docsview.DocumentsViewBase;

/**
 * Opens the update dialog of the active documents view.
 */
class UpdateDialogListener extends SelectionAdapter {
	final MainMenuBar owner;

	UpdateDialogListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		DocumentsViewBase view = owner.findDocsView();
		// findDocsView may return null when no documents view is found; the click is then ignored.
		if (view != null) {
			view.updateDocuments(true);
		}
	}
}
