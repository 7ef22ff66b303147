package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import t3.utils.navigator.CollectionNode;

/**
 * Renames the collection selected in the connection tree.
 */
class RenameCollectionListener extends SelectionAdapter {
	final MainMenuBar owner;

	RenameCollectionListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only the first selected element counts; an empty selection yields null, which fails the
		// instanceof test and does nothing.
		Object node = owner.appWindow.getConnectionTree().getViewer().getStructuredSelection().getFirstElement();
		if (node instanceof CollectionNode) {
			owner.appWindow.app.renameCollection((CollectionNode) node);
		}
	}
}
