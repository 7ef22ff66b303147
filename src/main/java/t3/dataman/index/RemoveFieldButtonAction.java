/*
 * Button handler that asks the editor to remove the selected key field, as the context menu and
 * the Delete key do.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldButtonAction extends SelectionAdapter {
	final IndexEditor view;

	RemoveFieldButtonAction(final IndexEditor view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.view.removeSelectedField();
	}
}
