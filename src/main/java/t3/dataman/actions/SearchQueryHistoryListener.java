package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchQueryHistoryListener extends SelectionAdapter {
	final MainMenuBar owner;

	SearchQueryHistoryListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		// Fetched for the owner's session on each selection, so history opens for that session's
		// editor.
		QueryResultsPanel queryEditor = owner.appWindow.getCollectionEditor(owner.session);
		// Only a query editor has a query history; any other view leaves this a no-op.
		if (queryEditor != null) {
			queryEditor.openHistorySearch();
		}
	}
}
