/*
 * Menu action that asks the application window to open the properties of the selected index.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexPropertiesListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	IndexPropertiesListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		mainWindow.appWindow.openSelectedIndexProperties();
	}
}
