/*
 * Passes the getting-started link's URL to SWT's Program.launch, which opens it with the system's
 * default program, when the item is chosen.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class GettingStartedListener extends SelectionAdapter {
	final MainMenuBar owner;

	GettingStartedListener(MainMenuBar owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent event) {
		Program.launch(ExternalLink.ANALYTICS_GETTING_STARTED.getUrl());
	}
}
