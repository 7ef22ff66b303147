/*
 * Menu action that hands dropping the selected indexes straight to the application window.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DropIndexListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	DropIndexListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		mainWindow.appWindow.dropSelectedIndexes();
	}
}
