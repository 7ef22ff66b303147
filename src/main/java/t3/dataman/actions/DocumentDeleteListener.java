/*
 * Menu action that removes data from the session's collection editor, choosing what to remove from
 * the editor's menu features.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsViewFeatures;

class DocumentDeleteListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	DocumentDeleteListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		if (visQuery != null) {
			DocsViewFeatures visQueryFeatures = visQuery.getMenuFeatures();
			// Deleting the whole document takes precedence over removing selected items, in the
			// same order that DocumentEditMenuListener uses to label this item; with neither flag
			// set nothing happens.
			if (visQueryFeatures.isDeleteDoc()) {
				visQuery.deleteCurrentDocument();
			} else if (visQueryFeatures.isRemoveMultiple()) {
				visQuery.dropSelectedIndexes();
			}
		}
	}
}
