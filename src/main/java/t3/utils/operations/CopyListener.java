/*
 * Context-menu handler that copies the text of the first row in the selection captured when the
 * menu was built; the other selected rows are ignored.
 */
package t3.utils.operations;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.ClipboardUtils;

class CopyListener extends SelectionAdapter {
	final OperationTreeView view;
	final TreeItem[] items;

	CopyListener(OperationTreeView view, TreeItem[] items) {
		this.view = view;
		this.items = items;
	}

	public void widgetSelected(SelectionEvent e) {
		ClipboardUtils.copyToClipboard(items[0].getText());
	}
}
