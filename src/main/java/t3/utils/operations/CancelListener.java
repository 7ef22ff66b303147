/*
 * Context-menu handler that, when its Cancel item is chosen, asks the view's tracker to cancel the
 * one operation bound at construction.
 */
package t3.utils.operations;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
	final BackgroundOperation operation;
	final OperationTreeView view;

	CancelListener(OperationTreeView view, BackgroundOperation operation) {
		this.view = view;
		this.operation = operation;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		view.listener.cancelOperation(operation);
	}
}
