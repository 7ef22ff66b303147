package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that ignores the event and has the app window open properties for the selected
 * index.
 */
class IndexPropertiesSelectionListener extends SelectionAdapter {
	final ConnectionTreePane owner;

	IndexPropertiesSelectionListener(ConnectionTreePane owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.appWindow.openSelectedIndexProperties();
	}
}
