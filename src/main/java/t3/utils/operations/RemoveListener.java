/*
 * Context-menu handler that asks the view's tracker to remove its bound operation; the view offers
 * this only for finished root operations.
 */
package t3.utils.operations;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveListener extends SelectionAdapter {
	final BackgroundOperation operation;
	final OperationTreeView view;

	RemoveListener(OperationTreeView view, BackgroundOperation operation) {
		this.view = view;
		this.operation = operation;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		view.listener.removeOperation(operation);
	}
}
