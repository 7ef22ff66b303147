/*
 * Menu action that hands dropping the selected collections to the application window, without
 * checking the session first.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropCollectionsListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	DropCollectionsListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		mainWindow.appWindow.dropSelectedCollections();
	}
}
