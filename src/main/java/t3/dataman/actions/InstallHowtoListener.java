/*
 * Passes the license-installation how-to link's URL to SWT's Program.launch, which opens it with
 * the system's default program, when chosen.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class InstallHowtoListener extends SelectionAdapter {
	final MainMenuBar owner;

	InstallHowtoListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		Program.launch(ExternalLink.ANALYTICS_HOWTO_INSTALL_LICENSE.getUrl());
	}
}
