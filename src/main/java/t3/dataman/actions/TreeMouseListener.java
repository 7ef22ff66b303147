/*
 * Mouse handler for the pane's tree: a press focuses the tree and closes the stats tooltip, and a
 * double click activates the element under the pointer.
 */
package t3.dataman.actions;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

import t3.utils.navigator.ConnectionNode;

class TreeMouseListener extends MouseAdapter {
	final ConnectionTreePane owner;

	TreeMouseListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		ViewerCell cell = owner.viewer.getCell(new Point(e.x, e.y));
		// A click on empty space finds no cell, so null is passed to activateItem.
		Object item = (cell != null) ? cell.getElement(): null;
		owner.activateItem(item);
	}

	// Middle mouse button on a connection node disconnects it
	public void mouseUp(MouseEvent e) {
		if (e.button == 2) {
			Point pt = new Point(e.x, e.y);
			TreeItem item = owner.tree.getItem(pt);
			if ( item != null ) {
				Object data = item.getData();
				// A middle click on any other kind of node does nothing.
				if (data instanceof ConnectionNode)
					owner.disconnect(item.getData());
			}
		}
	}

	public void mouseDown(MouseEvent e) {
		owner.tree.setFocus();
		owner.closeStatsTooltip();
	}
}
