/*
 * Button handler that asks the editor to remove the selected weight, as the context menu and the
 * Delete key do.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveWeightButtonAction extends SelectionAdapter {
	final IndexEditor view;

	RemoveWeightButtonAction(final IndexEditor view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(final SelectionEvent e)
	{
		this.view.removeSelectedWeight();
	}
}
