/*
 * Menu action that deletes the selected node in the session's collection editor when a field or an
 * element can be removed.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsViewFeatures;

class FieldRemoveListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	FieldRemoveListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		if (visQuery != null) {
			DocsViewFeatures visQueryFeatures = visQuery.getMenuFeatures();
			// The same two features enable removeItem in DocumentEditMenuListener; with neither
			// set, the click has no effect.
			if (visQueryFeatures.isRemoveField() || visQueryFeatures.isRemoveElement()) {
				visQuery.deleteNode();
			}
		}
	}
}
