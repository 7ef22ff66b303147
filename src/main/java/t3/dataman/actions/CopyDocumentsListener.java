package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.serverstatus.DocumentViewBase;

/**
 * Copies the selected documents of the collection editor, or of the document view if no editor is
 * open.
 */
class CopyDocumentsListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	CopyDocumentsListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Both lookups use the menu bar's session, so only views of that session are considered.
		QueryResultsPanel panel = menuBar.appWindow.getCollectionEditor(menuBar.session);
		// Looked up even when the editor exists, though it is then unused.
		DocumentViewBase serverStatus = menuBar.appWindow.getDocumentView(menuBar.session);
		// The editor wins when both are present. If neither is open, this does nothing.
		if (panel != null) {
			panel.copyDocuments();
		} else if (serverStatus != null) {
			serverStatus.copyDocuments();
		}
	}
}
