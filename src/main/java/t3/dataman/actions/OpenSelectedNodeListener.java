/*
 * Menu action that triggers the connection tree's handling of the selected node, as if it were
 * activated.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectedNodeListener extends SelectionAdapter {

	final MainMenuBar mainWindow;

	OpenSelectedNodeListener(MainMenuBar mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		mainWindow.appWindow.getConnectionTree().onTriggered();
	}
}
