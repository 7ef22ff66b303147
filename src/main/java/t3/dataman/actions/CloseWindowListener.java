/*
 * Selection handler that closes the application window's shell, reached through the menu bar's
 * appWindow field.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseWindowListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	CloseWindowListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menuBar.appWindow.getShell().close();
	}
}
