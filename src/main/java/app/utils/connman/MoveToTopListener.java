/*
 * Toolbar handler that moves the table's selected connections to the start of the list through the
 * page's moveSelectedToTop.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveToTopListener extends SelectionAdapter {

	final TopConnectionsWizardPage page;

	MoveToTopListener(TopConnectionsWizardPage page) {
		this.page = page;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		page.moveSelectedToTop(page.getSelectedConnections());
	}

}
