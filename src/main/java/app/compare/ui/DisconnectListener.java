/*
 * Disconnects the source side: it closes the source connection if there is one, empties the
 * comparison set and table, shows the empty list page, and then refreshes the layout, the
 * connector drawing and the control state.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.connman.ConnectionManager;

class DisconnectListener extends SelectionAdapter {

	final CompareListMenu parentMenu;


	DisconnectListener(CompareListMenu parentMenu) {
		this.parentMenu = parentMenu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		if (parentMenu.view.sourceConnection != null)
			ConnectionManager.getInstance().disconnect(parentMenu.view.sourceConnection);

		// The field is cleared even when it was already null, so later code sees no source
		// connection.
		parentMenu.view.sourceConnection = null;
		parentMenu.compareManager.clear();
		parentMenu.view.comparisonTable.clearAll();
		parentMenu.view.listLayout.topControl = parentMenu.view.listEmptyPage;
		parentMenu.view.sourcePanel.layout();
		parentMenu.view.connectorCanvas.redraw();
		parentMenu.view.updateControls();
	}

}
