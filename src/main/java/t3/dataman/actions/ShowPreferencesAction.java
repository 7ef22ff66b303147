package t3.dataman.actions;

import org.eclipse.jface.action.Action;

class ShowPreferencesAction extends Action {
	final MainMenuBar owner;

	ShowPreferencesAction(MainMenuBar owner) {
		this.owner = owner;
	}

	public void run() {
		// The shell is activated first so the preferences open over it; null is passed as the
		// second argument.
		owner.appWindow.getShell().setActive();
		
		// Same dialog call as PreferencesListener, but on the app window's shell rather than a
		// session's.
		owner.appWindow.showLicenseDialog(owner.appWindow.getShell(), null);
	}
}
