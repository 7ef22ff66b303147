/*
 * Lets a sort row's field combo accept drops while the row is included. A dropped list of document
 * nodes puts the first node's path into the combo. A dropped sort row is moved above this row.
 * While a drag hovers over the combo, the adapter also sets the panel's insertion row, saved
 * insertion row and hover stack, so that SortPanel can paint its insertion line.
 */
package t3.dataman.mongodb.querybuilder;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;

import app.utils.PendingDragData;
import app.utils.document.DocumentNode;

class FieldComboDropAdapter extends DropTargetAdapter {

	/** original background color */
	final Color originalBackground;
	
	/** the field row */
    final SortFieldRow field;
    
    /**
     * Constructor
     * @param field the field row
     * @param originalBackground the original background color
     */
    FieldComboDropAdapter(SortFieldRow field, Color originalBackground) {
		this.field = field;
		this.originalBackground = originalBackground;
	}

	@Override
    public void dragEnter(DropTargetEvent e) {
    	// hasCustomValue is the row's include checkbox, so an unchecked row ignores drag enter,
    	// leave and drop entirely.
    	if (!field.hasCustomValue())
    		return;
    	
		if (TextTransfer.getInstance().isSupportedType(e.currentDataType)) {
			field.fieldCombo.setBackground(field.fieldCombo.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
		}

		// The row is stored both as the current and the saved insertion point, and the combo is
		// pushed onto the hover stack so that later leave events can tell which target is
		// innermost.
		field.panel.insertRow = field;
		field.panel.savedInsertRow = field.panel.insertRow;
		field.panel.hoverStack.add(field.fieldCombo);
		field.panel.redraw();
	}

	@Override
	public void dragLeave(DropTargetEvent e) {
    	if (!field.hasCustomValue())
    		return;

		field.fieldCombo.setBackground(originalBackground);
		
		// exitDragHover removes the combo from the stack either way, but returns false when it was
		// not on top, e.g. stack [panel, combo, placeholder]; the insertion state then belongs to
		// the newer target and is left alone.
		if (!field.panel.exitDragHover(field.fieldCombo))
			return;
		
		field.panel.insertRow = null;
		field.panel.savedInsertRow = field;
		field.panel.redraw();
	}

	@Override
	public void drop(DropTargetEvent e) {
    	if (!field.hasCustomValue())
    		return;
    	
        if (TextTransfer.getInstance().isSupportedType(e.currentDataType)) {

            if (e.data instanceof String) {
                Object object = PendingDragData.takeDragData((String) e.data);
                
                if (object instanceof List) {
                	try {
	                	// The list cast is unchecked, so a non-DocumentNode element only fails at
	                	// get(0).getPath(); the catch below then ignores the drop. Only the first
	                	// node is used, and an empty list changes nothing.
	                	List<DocumentNode> fields = (List<DocumentNode>)object;
	                	if (fields.size() > 0) {
	                		field.fieldCombo.setText(fields.get(0).getPath());
	        				field.panel.host.layoutContent();
	                	}
                	}
                	catch (ClassCastException error) {
                	}
                } else if (object instanceof SortFieldRow) {
                	// dropRow places the dragged row above insertRow, so setting it to this row
                	// first means the dropped row lands just above this combo's row.
                	field.panel.insertRow = field;
                	field.panel.dropRow((SortFieldRow)object);
                }
            }
        }
        
        // This cleanup runs for every drop that reaches here, including list drops, which never
        // pass through dropRow's own reset.
        field.panel.insertRow = null;
        field.panel.hoverStack.clear();
		field.panel.redraw();
	}
}
