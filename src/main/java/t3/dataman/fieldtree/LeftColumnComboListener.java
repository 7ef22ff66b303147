/*
 * Passes a pick in the left column's drop-down straight to LeftColumnEditingSupport.setValue, so
 * the condition row tied to this combo is updated on each selection.
 */
package t3.dataman.fieldtree;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Take note of the new left column value
 */
class LeftColumnComboListener extends SelectionAdapter {

	/** Instance data.
	 */
	final LeftColumnEditingSupport editor;

	final Object item;
	final CCombo combo;

	/** Constructor.
	 */
	LeftColumnComboListener(LeftColumnEditingSupport editor, Object item, CCombo combo) {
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
