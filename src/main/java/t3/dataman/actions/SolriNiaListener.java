/*
 * Selection handler that calls openSolriNia on the app window it was built with; the event is not
 * read.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SolriNiaListener extends SelectionAdapter {
	final AppWindow appWindow;

	SolriNiaListener(AppWindow appWindow) {
		this.appWindow = appWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		appWindow.openSolriNia();
	}
}
