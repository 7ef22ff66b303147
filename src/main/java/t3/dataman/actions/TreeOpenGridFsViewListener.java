package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the GridFS view through the pane itself, not the app window; event ignored.
 */
class TreeOpenGridFsViewListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	TreeOpenGridFsViewListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// No selection is captured here; what the pane acts on is resolved at click time.
		owner.openGridFsTabForSelection();
	}
}
