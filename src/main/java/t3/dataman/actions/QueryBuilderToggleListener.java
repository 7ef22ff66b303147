package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.currentops.CurrentOpsView;

/**
 * Toggles the query builder of the active query panel, or else of the current-operations view.
 */
class QueryBuilderToggleListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	QueryBuilderToggleListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		CurrentOpsView currentOps = mainWindow.appWindow.getConnectionService(mainWindow.session);
		// The query panel takes priority; with neither present, nothing happens.
		if (visQuery != null) {
			visQuery.onEmptyHook();
		} else if (currentOps != null) {
			currentOps.toggleQueryBuilder();
		}
	}
}
