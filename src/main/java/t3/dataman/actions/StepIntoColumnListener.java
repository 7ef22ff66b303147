package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.currentops.CurrentOpsView;

/**
 * Steps the table of the active query panel, or else of the current-operations view, into the
 * selected column.
 */
class StepIntoColumnListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	StepIntoColumnListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Both views are looked up for the menu bar's session on each selection.
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		CurrentOpsView currentOps = mainWindow.appWindow.getCurrentOpsView(mainWindow.session);
		// The query panel takes priority; with neither present, nothing happens.
		if (visQuery != null) {
			// false here versus true in StepIntoCellListener is the only difference; the same flag
			// goes to either view.
			visQuery.stepInto(false);
		} else if (currentOps != null) {
			currentOps.stepInto(false);
		}
	}
}
