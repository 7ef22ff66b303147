/*
 * Menu action that asks the application window to save the session's active script to a new file.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveScriptAsListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	SaveScriptAsListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		mainWindow.appWindow.saveActiveScriptToNewFile(mainWindow.session);
	}
}
