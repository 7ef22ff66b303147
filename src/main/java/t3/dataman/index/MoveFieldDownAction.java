/*
 * Moves the first selected key field one step down in the model, then refreshes the fields viewer
 * so the table shows the new order.
 */
package t3.dataman.index;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

import app.utils.document.DocumentNode;

class MoveFieldDownAction extends SelectionAdapter {
	final IndexEditor view;

	MoveFieldDownAction(final IndexEditor view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		final TableItem[] selection = this.view.fieldsTable.getSelection();

		// Without a selection there is nothing to move; when several rows are selected, only the
		// first one moves.
		if ((selection == null) || (selection.length == 0)) {
			return;
		}

		this.view.model.moveField((DocumentNode)selection[0].getData(), SWT.DOWN);

		this.view.fieldsViewer.refresh(true);
	}
}
