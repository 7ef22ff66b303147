/*
 * Supplies drag data for reordering key fields. The data is the selected row index of the fields
 * table behind a marker prefix, which FieldDropAdapter parses back.
 */
package t3.dataman.index;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

class FieldDragSource extends DragSourceAdapter {
	final IndexEditor view;

	FieldDragSource(final IndexEditor view) {
		this.view = view;
	}

	public void dragSetData(final DragSourceEvent event) {
		// With no selection the index is -1, which the drop adapter rejects as out of range.
		final String drag = String.valueOf(this.view.fieldsTable.getSelectionIndex());
		if (TextTransfer.getInstance().isSupportedType(event.dataType))
			event.data = ("$3T_shuffle$" + drag);
	}
}
