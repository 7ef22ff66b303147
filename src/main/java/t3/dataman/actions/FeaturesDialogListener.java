/*
 * Opens the welcome dialog in its features mode over the main window's shell, passing no version
 * and false as the last argument.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.dialog.DialogMode;
import t3.dataman.dialog.WelcomeDialog;

class FeaturesDialogListener extends SelectionAdapter {
	final MainMenuBar owner;

	FeaturesDialogListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		new WelcomeDialog(AppWindow.getInstance().getShell(), DialogMode.FEATURES, null, false).open();
	}
}
