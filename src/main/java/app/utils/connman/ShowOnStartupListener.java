/*
 * Listener for the "Show on startup" checkbox. Each time the box is toggled, it stores the box's
 * state in the application settings and saves them straight away.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import t3.utils.settings.AppSettings;

class ShowOnStartupListener extends SelectionAdapter {
	final Button button;
	final MongoConnectionManagerDialog owner;


	ShowOnStartupListener(final MongoConnectionManagerDialog owner, final Button button) {
		super();
		this.owner = owner;
		this.button = button;
	}


	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The value is read from the button itself rather than from the event.
		AppSettings.getInstance().setShowConnectionManagerOnStartup(button.getSelection());
		AppSettings.getInstance().save();
	}
}
