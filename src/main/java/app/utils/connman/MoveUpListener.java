/*
 * Toolbar handler that moves the table's selected connections one row up by passing the page's
 * current selection to moveSelectedUp.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener extends SelectionAdapter {

	final TopConnectionsWizardPage page;

	MoveUpListener(TopConnectionsWizardPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		page.moveSelectedUp(page.getSelectedConnections());
	}

}
