package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the preferences over this session's shell (the Edit menu's Preferences item).
 */
class PreferencesListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	PreferencesListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	/**
	 * Parents the dialog on the session's shell, whereas ShowPreferencesAction uses the app
	 * window's shell and activates it first.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// The second argument is passed as null here.
		menuBar.appWindow.showLicenseDialog(menuBar.session.getShell(), null);
	}
}
