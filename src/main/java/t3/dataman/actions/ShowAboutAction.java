package t3.dataman.actions;

import org.eclipse.jface.action.Action;

class ShowAboutAction extends Action {
	final MainMenuBar owner;

	ShowAboutAction(MainMenuBar owner) {
		this.owner = owner;
	}

	public void run() {
		// The shell is activated first so the About dialog opens over it.
		owner.appWindow.getShell().setActive();
		
		// The same shell is both activated and passed as the dialog's parent.
		owner.appWindow.showAbout(owner.appWindow.getShell());
	}
}
