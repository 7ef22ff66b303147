package t3.dataman.actions;

import t3.utils.ad.tabfolder.DockAreaRegistry;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that quits the whole application, not just this window.
 */
class QuitListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	QuitListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Same steps as the application menu's Quit: confirm, close every dock area, then exit.
		if (menuBar.appWindow.confirmExit() && DockAreaRegistry.closeAllManagers()) {
			menuBar.appWindow.exitApplication();
		}
	}
}
