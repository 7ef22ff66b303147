/*
 * Tracks drag hovering over the sort panel's own background and decides which row a drop on the
 * panel lands above. Drops themselves go to the callback handed to the base class. SortPanel's
 * callback restores the saved insertion row before calling dropRow.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.function.Consumer;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

import app.utils.DropDataConsumer;
import t3.utils.ui.SwtUtils;

class PanelDropAdapter extends DropDataConsumer {
    final SortPanel panel;

    /**
     * Constructor
     * @param panel the panel to attach the events to
     * @param target callback to consume drop events
     */
    PanelDropAdapter(SortPanel panel, Consumer target) {
    	super(target);
    	this.panel = panel;
	}

	@Override
	public void dragEnter(DropTargetEvent e) {
		if (panel.rows.isEmpty()) {
			panel.redraw();
			return;
		}

		// The first row's top-left corner is converted to display coordinates to compare with e.y.
		// For example, if the first row starts at y=300 and the pointer is at y=290, the drop goes
		// above the first row.
		Point location = ((CriteriaComposite)panel.rows.get(0)).toDisplay(0, 0);
		if (location.y > e.y) {
			panel.insertRow = (CriteriaComposite)panel.rows.get(0);
			panel.savedInsertRow = panel.insertRow;
			panel.hoverStack.add(panel);
			panel.redraw();
			return;
		}

		// When the pointer is lower, the panel reuses the last row a child target recorded, but
		// only if that row still exists.
		if (!SwtUtils.isNullOrDisposed(panel.savedInsertRow)) {
			panel.insertRow = panel.savedInsertRow;
			panel.hoverStack.add(panel);
			panel.redraw();
		}
	}

	@Override
	public void dragLeave(DropTargetEvent e) {
		// Only when the panel itself was the innermost hovered target is the insertion row moved
		// to savedInsertRow and cleared, keeping it for a later re-entry.
		if (!panel.exitDragHover(panel))
			return;

		panel.savedInsertRow = panel.insertRow;
		panel.insertRow = null;
		panel.redraw();
	}	
}
