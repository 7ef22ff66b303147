package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the pane's app window connect to a replica set
 * member.
 */
class ReplicaMemberSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	ReplicaMemberSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.connectToReplicaMember();
	}
}
