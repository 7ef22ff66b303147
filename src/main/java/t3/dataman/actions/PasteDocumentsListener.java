package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler that pastes documents into the collection editor open for the current session,
 * unless that editor is the view editor.
 */
class PasteDocumentsListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	PasteDocumentsListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel panel = menuBar.appWindow.getCollectionEditor(menuBar.session);
		ViewTab viewEditor = menuBar.appWindow.getViewEditor(menuBar.session);
		// The test compares references, so paste is skipped only when both lookups return the very
		// same object.
		if ((panel != null) && !(panel == viewEditor))
			panel.paste();
	}
}
