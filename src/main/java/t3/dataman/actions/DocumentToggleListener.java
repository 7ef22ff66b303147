/*
 * Menu action that either edits the selected node's value or adds a column value in the session's
 * collection editor.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsViewFeatures;

class DocumentToggleListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	DocumentToggleListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		if (visQuery != null) {
			DocsViewFeatures visQueryFeatures = visQuery.getMenuFeatures();
			// Editing the value takes precedence over adding a new one, in the same order that
			// labels this item in DocumentEditMenuListener; with neither feature set, nothing
			// happens.
			if (visQueryFeatures.isEditValue()) {
				visQuery.editNodeValue();
			} else if (visQueryFeatures.isAddNewValue()) {
				visQuery.addColumnValue();
			}
		}
	}
}
