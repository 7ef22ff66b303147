/*
 * Context-menu handler that, when its item is chosen, copies the whole tree's text through the
 * view's copyAll.
 */
package t3.utils.operations;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyAllListener extends SelectionAdapter {
	final OperationTreeView view;

	CopyAllListener(OperationTreeView view) {
		this.view = view;
	}

	public void widgetSelected(SelectionEvent e) {
		view.copyAll();
	}
}
