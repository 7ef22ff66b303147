/*
 * Menu handler that copies the selected field name, using the session's collection editor or,
 * failing that, its document view.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.serverstatus.DocumentViewBase;
import app.utils.docsview.CopyMode;

class CopyFieldNameListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	CopyFieldNameListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryResultsPanel panel = menuBar.appWindow.getCollectionEditor(menuBar.session);
		DocumentViewBase serverStatus = menuBar.appWindow.getDocumentView(menuBar.session);
		// The editor wins when both are open; with neither open the click does nothing, and no
		// error is shown.
		if (panel != null) {
			panel.copySelection(CopyMode.FIELD_NAME);
		} else if (serverStatus != null) {
			serverStatus.copySelection(CopyMode.FIELD_NAME);
		}
	}
}
