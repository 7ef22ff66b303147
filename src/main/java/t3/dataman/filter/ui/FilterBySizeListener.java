/*
 * Forwards a selection to the view's filterBySize; TrackedFilterBySizeListener does the same after
 * calling onUserAction.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterBySizeListener
	extends SelectionAdapter
{
	final GridFsView owner;
	FilterBySizeListener(GridFsView owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.filterBySize();
	}
}
