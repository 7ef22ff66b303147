package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.navigator.CollectionNode;

/**
 * Renames the selected collection.
 */
class CollectionRenameListener extends SelectionAdapter {
	final ConnectionTreePane pane;

	CollectionRenameListener(ConnectionTreePane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Precondition: the first selected element is a CollectionNode or null; any other type
		// throws ClassCastException here.
		pane.appWindow.app.renameCollection((CollectionNode) pane.getViewer().getStructuredSelection().getFirstElement());
	}
}
