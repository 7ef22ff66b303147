/*
 * Menu action that adds a field, an element or a table column in the session's collection editor,
 * depending on its features.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.DocsViewFeatures;

class ElementAddListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	ElementAddListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel visQuery = mainWindow.appWindow.getCollectionEditor(mainWindow.session);
		if (visQuery != null) {
			DocsViewFeatures visQueryFeatures = visQuery.getMenuFeatures();
			// The checks run in the same order DocumentEditMenuListener uses to label the add
			// item, so the action always matches the text shown; with no flag set nothing happens.
			if (visQueryFeatures.isAddKey()) {
				visQuery.addFieldOrElement();
			} else if (visQueryFeatures.isAddElement()) {
				visQuery.addElementOrField();
			} else if (visQueryFeatures.isAddColumn()) {
				visQuery.addTableColumn();
			}
		}
	}
}
