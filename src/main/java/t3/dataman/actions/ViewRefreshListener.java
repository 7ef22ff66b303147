/*
 * Selection listener that refreshes the view tab it was created for when its tool item is pressed.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewRefreshListener extends SelectionAdapter {

	final ViewTab view;

	ViewRefreshListener(ViewTab parent) {
		this.view = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		view.refresh();
	}

}
