/*
 * Mouse listener that reports every button press to the listener as a selection change. On a
 * right-button press, depending on the selected range, it may move the caret to the click
 * coordinates without extending a selection.
 */
package app.utils.docsview;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class MouseHandler extends MouseAdapter {
	final JsonPane owner;

	final DocsViewListener actions;

	MouseHandler(JsonPane owner, DocsViewListener actions) {
		this.owner = owner;
		this.actions = actions;
	}

	@Override
	public void mouseDown(MouseEvent evt) {
		actions.selectionChanged();
		if (evt.button == 3) {
			Point p = owner.tableView.getViewer().getSelectedRange();
			if (Math.abs(p.x - p.y) == 0) {
				owner.moveCaretTo(evt.x, evt.y, false);
			}
		}
	}

}
