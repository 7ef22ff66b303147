/*
 * Selection handler that reports user activity through onUserAction, then asks the owning view to
 * filter by MD5.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TrackedFilterByMd5Listener
	extends SelectionAdapter
{
	final GridFsView owner;
	TrackedFilterByMd5Listener(GridFsView owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void widgetSelected(SelectionEvent e) 
	{
		this.owner.onUserAction();

		this.owner.filterByMd5();
	}
}
