/*
 * Selection listener that opens the link held by ExternalLink.T3 with the platform's default
 * program for it, whatever the event's details.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class OpenUrlListener extends SelectionAdapter {

	final AboutDialog owner;

	OpenUrlListener(AboutDialog owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void widgetSelected(SelectionEvent event) {
		Program.launch(ExternalLink.T3.getUrl());
	}
}
