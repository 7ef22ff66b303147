package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the GridFS view of the bucket selected in the connection tree.
 */
class OpenGridFsViewListener extends SelectionAdapter {
	final MainMenuBar owner;

	OpenGridFsViewListener(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The tree is fetched at selection time; this listener keeps no node of its own.
		owner.appWindow.getConnectionTree().openGridFsTabForSelection();
	}
}
