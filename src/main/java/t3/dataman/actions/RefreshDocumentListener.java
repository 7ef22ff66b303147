package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import app.utils.docsview.DocumentsViewBase;

/**
 * Reloads the selected document of the active documents view.
 */
class RefreshDocumentListener extends SelectionAdapter {
	final MainMenuBar owner;

	RefreshDocumentListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The view is looked up at each selection and may be null, in which case nothing happens.
		DocumentsViewBase view = owner.findDocsView();
		if (view != null) {
			view.beginEdit();
		}
	}
}
