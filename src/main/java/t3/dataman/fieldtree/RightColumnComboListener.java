/*
 * Passes a pick in the right column's drop-down straight to RightColumnEditingSupport.setValue, so
 * the condition row tied to this combo is updated on each selection.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Take note of the new right column value
 */
class RightColumnComboListener extends SelectionAdapter {

	/** Instance data.
	 */
	final RightColumnEditingSupport editor;

	final Object item;
	final CCombo combo;

	/** Constructor.
	 */
	RightColumnComboListener(RightColumnEditingSupport editor, Object item, CCombo combo) {
		super();
		this.editor = editor;
		this.item = item;
		this.combo = combo;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent ev) {
		// getSelectionIndex is -1 when nothing is selected; setValue ignores any index outside its
		// list.
		editor.setValue(item, combo.getSelectionIndex());
	}

}
