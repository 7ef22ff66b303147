/*
 * Selection handler that reports user activity through onUserAction, then asks the owning view to
 * filter by size.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TrackedFilterBySizeListener
	extends SelectionAdapter
{
	final GridFsView owner;
	TrackedFilterBySizeListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) 
	{
		this.owner.onUserAction();

		this.owner.filterBySize();
	}
}
