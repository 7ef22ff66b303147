/*
 * Enables or disables the page's move buttons whenever the table selection changes, by calling
 * updateButtonStates.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshButtonsListener extends SelectionAdapter {

	final TopConnectionsWizardPage page;
	
	RefreshButtonsListener(TopConnectionsWizardPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.updateButtonStates();
	}

}
