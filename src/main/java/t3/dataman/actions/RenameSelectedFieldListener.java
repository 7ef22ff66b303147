package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that renames the selected field in the active query panel.
 */
class RenameSelectedFieldListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	RenameSelectedFieldListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same behaviour as RenameFieldListener; the editor is looked up per session at each
		// selection, never cached.
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		// Does nothing when the session has no query panel.
		if (visQuery != null) {
			visQuery.renameSelectedField();
		}
	}
}
