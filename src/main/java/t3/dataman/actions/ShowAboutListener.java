/*
 * Handles the About item by calling the application window's showAbout with the session's shell as
 * parent.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAboutListener extends SelectionAdapter {
	final MainMenuBar owner;

	ShowAboutListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		// The About dialog, on the session shell.
		owner.appWindow.showAbout(owner.session.getShell());
	}
}
