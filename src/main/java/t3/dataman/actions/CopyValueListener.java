/*
 * Menu handler that copies the selected value from the collection editor open for the menu bar's
 * current session.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyMode;

class CopyValueListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	CopyValueListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel panel = menuBar.appWindow.getCollectionEditor(menuBar.session);
		// Only the collection editor is tried; when none is open for the session, the click does
		// nothing.
		if (panel != null) {
			panel.copySelection(CopyMode.VALUE);
		}
	}
}
