/*
 * Menu action that asks the session's collection editor to begin editing, looked up afresh on each
 * selection.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BeginEditListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	BeginEditListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		// No editor for the session means the click does nothing.
		if (visQuery != null) {
			visQuery.beginEdit();
		}
	}
}
