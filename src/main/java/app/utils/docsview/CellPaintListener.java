/*
 * Paints the table cells that SWT marks as selected. The cell equal to the highlighter's focus
 * cell is drawn in the focus style, and every other selected cell in the normal style.
 */
package app.utils.docsview;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CellPaintListener implements Listener {

	final FocusCellColorHighlighter focusHandler;
	final ActionTableViewer tableViewer;
	
	CellPaintListener(FocusCellColorHighlighter focusHandler, ActionTableViewer tableViewer) {
		this.focusHandler = focusHandler;
		this.tableViewer = tableViewer;
	}

	@Override
	public void handleEvent(Event event) {
		// This listener ignores events without the SELECTED bit.
		if ((event.detail & SWT.SELECTED) > 0) {
			ViewerCell cell = focusHandler.getFocusCell();
			// With no focus cell, every selected cell gets normal painting.
			if (cell == null) {
				ViewerCell vcell = tableViewer.cellAt(event.item, event.index);
				focusHandler.paintCell(event, vcell);
			}
			else {
				ViewerCell vcell = tableViewer.cellAt(event.item, event.index);
				if (vcell.equals(cell)) {
					focusHandler.paintFocusCell(event, vcell);
				}
				else {
					focusHandler.paintCell(event, vcell);
				}
			}
		}
	}

}
