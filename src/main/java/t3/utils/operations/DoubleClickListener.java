/*
 * On double-click, runs the default action of a detail row's owning operation asynchronously on
 * the UI thread; double-clicks on operation rows do nothing.
 */
package t3.utils.operations;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TreeItem;

class DoubleClickListener extends MouseAdapter {
	final OperationTreeView view;

	DoubleClickListener(OperationTreeView view) {
		this.view = view;
	}

	public void mouseDoubleClick(MouseEvent e) {
		TreeItem[] selection = view.tree.getSelection();
		if (selection == null || selection.length == 0)
			return;

		Object data = selection[0].getData();
		if(!(data instanceof OperationDetail)) {
			return;
		}
		
		final BackgroundOperation root = ((OperationDetail) data).parent;
		root.asyncExecOnUiThread(root.getDefaultAction());
	}
}
