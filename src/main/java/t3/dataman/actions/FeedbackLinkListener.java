/*
 * Menu action that opens the feedback URL from ExternalLink with the platform's default program
 * through SWT's Program.launch.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class FeedbackLinkListener extends SelectionAdapter {

	final AppWindow owner;

	FeedbackLinkListener(AppWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Program.launch(ExternalLink.ANALYTICS_GIVE_US_FEEDBACK.getUrl());
	}
}
