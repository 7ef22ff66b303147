package t3.dataman.actions;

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
		menuBar.appWindow.app.quit();
	}
}
