/*
 * Menu item handler that reaches the editor through its owning remove-field menu and removes the
 * selected key field.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldAction extends SelectionAdapter {
	final RemoveFieldMenu rFM;

	RemoveFieldAction(final RemoveFieldMenu rFM) {
		this.rFM = rFM;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.rFM.view.removeSelectedField();
	}
}
