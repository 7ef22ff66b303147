/*
 * Acts on a link clicked in the bar's message. Links in the custom action scheme are dispatched by
 * host: "confirmNonCommercial" opens the license registration wizard, and any other host just pops
 * the notification. Other link texts are opened with the platform's default program and then
 * popped. Any exception, including one from malformed link text, is logged and leaves the
 * notification showing.
 */
package t3.dataman.notification;

import java.net.URI;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

import t3.common.license.PromptSite;
import t3.dataman.license.ui.LicenseRegistrationWizard;
import app.utils.AppSupport;

class LinkListener extends SelectionAdapter {
	final NotificationBar panel;

	LinkListener(NotificationBar panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			URI uri = URI.create(e.text);
			if (uri.getScheme().equals("studio3t-action")) {
				switch (uri.getHost()) {
					case "confirmNonCommercial": {
						LicenseRegistrationWizard wizard = new LicenseRegistrationWizard(PromptSite.NOTIFICATION_BAR);
						boolean wasConfirmed = wizard.open();
						// A cancelled wizard leaves the notification on top of the stack; licenses
						// are refreshed before the pop.
						if (wasConfirmed) {
							AppSupport.refreshLicenses();
							panel.dismissTop(true);
						}
						break;
					}
					default: {
						panel.dismissTop(true);
					}

				}
			} else {
				Program.launch(e.text);
				panel.dismissTop(true);
			}
		} catch (Exception ex) {
			Logger.error(ex, "Unable to execute link message.");
		}
	}
}
