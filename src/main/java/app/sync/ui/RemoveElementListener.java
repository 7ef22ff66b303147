package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shares selectInBothTrees with RemoveFieldListener, so both remove items do the same thing.
 */
class RemoveElementListener extends SelectionAdapter {
	final DocumentMenu menu;

	RemoveElementListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.selectInBothTrees();
	}
}
