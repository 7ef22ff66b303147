package t3.dataman.index;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryRemoveAction extends SelectionAdapter {
	final SecondaryRemoveFieldMenu menu;

	SecondaryRemoveAction(final SecondaryRemoveFieldMenu menu) {
		this.menu = menu;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.menu.view.removeSelectedWeight();
	}
}
