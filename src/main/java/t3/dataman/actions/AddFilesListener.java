package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.filter.ui.GridFsView;

/**
 * Menu action that adds files to the bucket of the session's GridFS view.
 */
class AddFilesListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	AddFilesListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// A null session registry also gives null, as does a registry whose controls include no
		// GridFS view.
		GridFsView gridSource = mainWindow.appWindow.getGridFsView(mainWindow.session);
		// Does nothing when the session has no GridFS view.
		if (gridSource != null) {
			gridSource.addFiles();
		}
	}
}
