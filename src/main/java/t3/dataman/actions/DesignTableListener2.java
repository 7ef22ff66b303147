package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import app.utils.docsview.DocumentsViewBase;

/**
 * Opens the update dialog of the active documents view.
 */
class DesignTableListener2 extends SelectionAdapter {
	final MainMenuBar owner;

	DesignTableListener2(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		DocumentsViewBase view = owner.findDocsView();
		if (view != null) {
			view.updateDocuments(true);
		}
	}
}
