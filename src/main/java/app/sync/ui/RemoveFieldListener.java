package app.sync.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shares selectInBothTrees with RemoveElementListener, so both remove items do the same thing.
 */
class RemoveFieldListener extends SelectionAdapter {
	final DocumentMenu menu;

	RemoveFieldListener(DocumentMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		menu.controller.selectInBothTrees();
	}
}
