/*
 * Disconnects the target side: it closes the target connection if there is one, empties the
 * comparison set and table, shows the empty table page, and then refreshes the layout, the
 * connector drawing and the control state.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.ConnectionManager;

class DisconnectTableListener extends SelectionAdapter {

	final CompareTableMenu parentMenu;


	DisconnectTableListener(CompareTableMenu parentMenu) {
		this.parentMenu = parentMenu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		
		if (parentMenu.view.targetConnection != null)
			ConnectionManager.getInstance().disconnect(parentMenu.view.targetConnection);
		
		// The field is cleared even when it was already null, so later code sees no target
		// connection.
		parentMenu.view.targetConnection = null;
		parentMenu.compareManager.clear();
		parentMenu.view.comparisonTable.clearAll();
		parentMenu.view.tableLayout.topControl = parentMenu.view.tableEmptyPage;
		parentMenu.view.targetPanel.layout();
		parentMenu.view.connectorCanvas.redraw();
		parentMenu.view.updateControls();		
	}

}
