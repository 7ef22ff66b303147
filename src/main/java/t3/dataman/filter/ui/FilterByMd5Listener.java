/*
 * Forwards a selection to the view's filterByMd5; TrackedFilterByMd5Listener does the same after
 * calling onUserAction.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterByMd5Listener
	extends SelectionAdapter
{
	final GridFsView owner;
	FilterByMd5Listener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.filterByMd5();
	}
}
