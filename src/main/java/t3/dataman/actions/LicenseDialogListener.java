package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the license dialog over this session's shell.
 */
class LicenseDialogListener extends SelectionAdapter {
	final MainMenuBar menuBar;

	LicenseDialogListener(MainMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The second argument is passed as null here.
		menuBar.appWindow.showLicenseDialog(menuBar.session.getShell(), null);
	}
}
