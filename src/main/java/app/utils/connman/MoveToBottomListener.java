/*
 * Toolbar handler that moves the table's selected connections to the end of the list through the
 * page's moveSelectedToBottom.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveToBottomListener extends SelectionAdapter {

	final TopConnectionsWizardPage page; 
	
	MoveToBottomListener(TopConnectionsWizardPage page) {
		this.page = page;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		page.moveSelectedToBottom(page.getSelectedConnections());
	}

}
