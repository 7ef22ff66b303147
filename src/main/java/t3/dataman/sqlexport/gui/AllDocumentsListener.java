/*
 * Handles toggling of the all-documents check item: if the single-document item shows the same
 * state it is flipped, so exactly one of the two stays checked, and the all item's state becomes
 * the preview's all-documents mode.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class AllDocumentsListener extends SelectionAdapter {
	final StatementPreview preview;
	final ToolItem allItem;
	final ToolItem singleItem;

	AllDocumentsListener(StatementPreview preview, ToolItem allItem, ToolItem singleItem) {
		this.preview = preview;
		this.allItem = allItem;
		this.singleItem = singleItem;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean value = allItem.getSelection();
		if (singleItem.getSelection() == value) {
			// exclusive selection
			singleItem.setSelection(!value);
		}
		preview.setAllDocuments(value);
	}
}
