package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.navigator.ViewNode;

/**
 * Renames the selected view.
 */
class ViewRenameListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	ViewRenameListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only the first selected element is used; it must be a ViewNode, and an empty selection
		// yields null.
		pane.appWindow.app.renameView((ViewNode) pane.getViewer().getStructuredSelection().getFirstElement());
	}
}
