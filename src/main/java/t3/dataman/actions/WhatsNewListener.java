/*
 * Opens the welcome dialog in its what's-new mode for the newest listed version, over the main
 * window's shell.
 */
package t3.dataman.actions;

import java.util.Collections;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.common.license.Version;
import t3.dataman.dialog.DialogMode;
import t3.dataman.dialog.SplashConfigs;
import t3.dataman.dialog.WelcomeDialog;

class WhatsNewListener extends SelectionAdapter {
	final MainMenuBar owner;

	WhatsNewListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		// Collections.max picks the highest version by natural ordering and throws
		// NoSuchElementException if the version list is empty.
		Version mostRecentVersion = Collections.max(SplashConfigs.getWhatsNewVersions());
		new WelcomeDialog(AppWindow.getInstance().getShell(), DialogMode.WHATS_NEW, mostRecentVersion, false).open();
	}
}
