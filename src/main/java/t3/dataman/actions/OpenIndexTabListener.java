/*
 * Menu action that asks the application window to open an index or validator for the current
 * selection.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenIndexTabListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	OpenIndexTabListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		mainWindow.appWindow.openIndexOrValidatorForSelection();
	}
}
