/*
 * Menu action that asks the application window to save the session's active script to its current
 * file.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveScriptListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	SaveScriptListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		mainWindow.appWindow.saveActiveScript(mainWindow.session);
	}
}
