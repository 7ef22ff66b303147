/*
 * Handles the Delete key on the operation tree. The first selected row is resolved to its
 * operation, with a detail row mapping to its parent, and rows holding other data are ignored.
 */
package t3.utils.operations;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.TreeItem;

class DeleteKeyListener extends KeyAdapter {
	final OperationTracker handler;
	final OperationTreeView view;

	DeleteKeyListener(OperationTreeView view, OperationTracker handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.keyCode == SWT.DEL) {
			TreeItem[] selection = view.tree.getSelection();
			if (selection == null || selection.length == 0)
				return;

			Object data = selection[0].getData();
			final BackgroundOperation root;
			if(data instanceof BackgroundOperation) {
				root = (BackgroundOperation) data;
			} else if(data instanceof OperationDetail) {
				root = ((OperationDetail) data).parent;
			} else {
				return;
			}
				
			// Same choice as the context menu: a running or pending operation is cancelled, while
			// a finished one is removed only if it is a root, so finished children stay in place.
			if (root.getState() == OperationState.RUNNING || root.getState() == OperationState.PENDING) {
				handler.cancelOperation(root);
			} else {
				if(root.isRoot()) {
					handler.removeOperation(root);
				}
			}
		}
	}
}
