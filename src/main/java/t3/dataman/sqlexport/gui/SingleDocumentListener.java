/*
 * Handles toggling of the single-document check item: the all-documents item is flipped when it
 * matches, keeping exactly one checked, and the preview's all-documents mode is set to the inverse
 * of the single item's state.
 */
package t3.dataman.sqlexport.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

class SingleDocumentListener extends SelectionAdapter {
	final StatementPreview preview;
	final ToolItem singleItem;
	final ToolItem allItem;

	SingleDocumentListener(StatementPreview preview, ToolItem singleItem, ToolItem allItem) {
		this.preview = preview;
		this.singleItem = singleItem;
		this.allItem = allItem;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean value = singleItem.getSelection();
		if (allItem.getSelection() == value) {
			// exclusive selection
			allItem.setSelection(!value);
		}
		preview.setAllDocuments(!value);
	}
}
