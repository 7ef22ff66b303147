package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the preferences.
 */
class PreferencesListener extends SelectionAdapter {
	final MainMenuBar owner;

	PreferencesListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.showPreferences(owner.session.getShell());
	}
}
