/*
 * Handles drags over the placeholder row at the end of the sort panel. It highlights the
 * placeholder and makes it the insertion point while hovered. On drop, each dropped document node
 * becomes a new ascending sort row, while a dropped sort row is moved above the placeholder, to
 * the end of the list.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.List;

import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;

import app.utils.PendingDragData;
import app.utils.document.DocumentNode;
import t3.utils.gui.ColorUtils;

class PlaceholderDropAdapter extends DropTargetAdapter {
    final SortPanel panel;
    final PlaceholderRow row;
	final Color originalBackground;
    
    PlaceholderDropAdapter(PlaceholderRow row, SortPanel panel, Color originalBackground) {
		this.row = row;
		this.panel = panel;
		this.originalBackground = originalBackground;
	}

	@Override
    public void dragEnter(DropTargetEvent e) {
		if (TextTransfer.getInstance().isSupportedType(e.currentDataType)) {
			// The highlight is shown only when no row is being dragged, yet the insertion state
			// below is set in both cases.
			if (!panel.host.isDragging()) {
				// Each child label is recoloured too, because labels paint their own background
				// and would otherwise leave white patches inside the highlight.
				row.setBackground(ColorUtils.getColorByRgb(0xa6, 0xca, 0xf0));
				row.dropArea.setBackground(row.getBackground());
				row.addIcon.setBackground(row.getBackground());
				row.hintLabel.setBackground(row.getBackground());
				row.spacerLabel.setBackground(row.getBackground());
			}
		}

		// Because the placeholder is always the last row, making it the insertion row means a
		// moved row goes to the end.
		panel.insertRow = row;
		panel.savedInsertRow = panel.insertRow;
		panel.hoverStack.add(row);
		panel.redraw();
	}

	@Override
	public void dragLeave(DropTargetEvent e) {
		// Restoring uses the white background captured by PlaceholderRow before any highlight was
		// applied.
		if (!panel.host.isDragging()) {
			row.setBackground(originalBackground);
			row.dropArea.setBackground(row.getBackground());
			row.addIcon.setBackground(row.getBackground());
			row.hintLabel.setBackground(row.getBackground());
			row.spacerLabel.setBackground(row.getBackground());
		}
	    
		// If another target pushed itself onto the hover stack after the placeholder,
		// exitDragHover returns false and the newer target keeps control of the insertion state.
		if (!panel.exitDragHover(row))
			return;
		
		panel.insertRow = null;
		panel.savedInsertRow = row;
		panel.redraw();
	}

	@Override
	public void drop(DropTargetEvent e) {
        if (TextTransfer.getInstance().isSupportedType(e.currentDataType)) {

            if (e.data instanceof String) {
                Object object = PendingDragData.takeDragData((String) e.data);
                
                if (object instanceof List) {
                	try {
	                	// Every node in the list becomes its own row, in list order, and each
	                	// addField call inserts before the placeholder and fires a change. A
	                	// non-DocumentNode element aborts the remaining nodes through the caught
	                	// exception.
	                	for (DocumentNode fieldPath : (List<DocumentNode>)object) {
	                		panel.addField(fieldPath.getPath(), true);
	                	}
                	}
                	catch (ClassCastException e1) {
                	}
                } else if (object instanceof SortFieldRow) {
                	panel.insertRow = row;
                	panel.dropRow((SortFieldRow)object);
                }
            }
        }
        // Clearing the hover stack resets tracking even if enter and leave events were unbalanced
        // during the drag.
        panel.insertRow = null;
        panel.hoverStack.clear();
		panel.redraw();
	}	
}
