/*
 * Menu handler that copies the selected value as text from whichever view is open for the menu
 * bar's current session.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.filter.ui.GridFsView;
import t3.dataman.serverstatus.DocumentViewBase;
import app.utils.docsview.CopyMode;

class CopyAsTextListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	CopyAsTextListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// All three lookups use menuBar.session and run before any test, so each view is fetched
		// even when the editor alone is used.
		QueryResultsPanel panel = menuBar.appWindow.getCollectionEditor(menuBar.session);
		GridFsView gridFsView = menuBar.appWindow.getGridFsView(menuBar.session);
		DocumentViewBase serverStatus = menuBar.appWindow.getDocumentView(menuBar.session);
		// Priority order: collection editor, then GridFS view, then document view. If none is
		// open, nothing happens.
		if (panel != null) {
			panel.copySelection(CopyMode.VALUE_AS_TEXT);
		} else if (gridFsView != null) {
			gridFsView.copyValueAsText();
		} else if (serverStatus != null) {
			serverStatus.copySelection(CopyMode.VALUE_AS_TEXT);
		}
	}
}
