/*
 * Toolbar handler that moves the table's selected connections one row down by passing the page's
 * current selection to moveSelectedDown.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveDownListener extends SelectionAdapter {

	final TopConnectionsWizardPage page;

	MoveDownListener(TopConnectionsWizardPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.moveSelectedDown(page.getSelectedConnections());
	}

}
