/*
 * Selection listener that clears the operations view held by the given application window whenever
 * its widget is selected.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectionListener extends SelectionAdapter {

	final AppWindow window;

	ClearSelectionListener(AppWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		window.operationsView.clear();
	}

}
