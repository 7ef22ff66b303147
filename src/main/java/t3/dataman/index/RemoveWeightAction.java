/*
 * Menu item handler that goes through its owning weight menu to the editor and removes the
 * selected weight.
 */
package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveWeightAction extends SelectionAdapter {
	final RemoveWeightMenu menu;

	RemoveWeightAction(final RemoveWeightMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.menu.view.removeSelectedWeight();
	}
}
