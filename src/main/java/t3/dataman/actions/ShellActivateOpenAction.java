package t3.dataman.actions;

import org.eclipse.jface.action.Action;

class ShellActivateOpenAction extends Action {
	final MainMenuBar owner;

	ShellActivateOpenAction(MainMenuBar owner) {
		this.owner = owner;
	}

	public void run() {
		// The shell is activated first so the preferences open over it; null is passed as the
		// second argument.
		owner.appWindow.getShell().setActive();
		
		owner.appWindow.showLicenseDialog(owner.appWindow.getShell(), null);
	}
}
