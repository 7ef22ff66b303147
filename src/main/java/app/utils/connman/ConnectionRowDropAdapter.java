package app.utils.connman;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * Moves the connections dragged in the wizard's table (ids, one a line) before or after the row
 * they are dropped on.
 */
class ConnectionRowDropAdapter extends ViewerDropAdapter {

	final TopConnectionsWizardPage page;

	ConnectionRowDropAdapter(TopConnectionsWizardPage page, TableViewer viewer) {
		super(viewer);
		this.page = page;
	}

	@Override
	public boolean performDrop(Object data) {
		Object target = getCurrentTarget();
		if (!(data instanceof String) || !(target instanceof MongoConnectionInfo)) {
			return false;
		}
		List<MongoConnectionInfo> connections = page.wizardState.getConnections();
		List<MongoConnectionInfo> moved = new ArrayList<>();
		// Ids are separated by newlines, and trim also drops a trailing CR. Ids that match no row
		// are ignored.
		for (String id : ((String) data).split("\n")) {
			connections.stream().filter(c -> c.getId().toString().equals(id.trim())).findFirst().ifPresent(moved::add);
		}
		// A set cannot be dropped onto one of its own rows.
		if (moved.isEmpty() || moved.contains(target)) {
			return false;
		}
		int index = connections.indexOf(target);
		// Only an AFTER drop moves past the row. For example, a target at index 3 gives 4, while
		// BEFORE and ON keep 3.
		if (getCurrentLocation() == LOCATION_AFTER) {
			index++;
		}
		page.moveSelectedTo(moved, index);
		return true;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		return target instanceof MongoConnectionInfo;
	}
}
