/*
 * Adapts any Runnable to a selection listener: each selection event runs the action directly, on
 * the thread that delivers the event.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionHandler extends SelectionAdapter {

	ConnectionDialog owner;
	Runnable action;

    RunnableSelectionHandler(ConnectionDialog connectionDialog, Runnable runnable) {
		super();

		owner = connectionDialog;
		action = runnable;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		action.run();
	}

}
