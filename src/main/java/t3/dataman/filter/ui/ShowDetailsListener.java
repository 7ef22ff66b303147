/*
 * Selection handler that reports user activity through onUserAction, then asks the owning view to
 * show details.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDetailsListener
	extends SelectionAdapter
{
	final GridFsView owner;

	ShowDetailsListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) 
	{
		this.owner.onUserAction();

		this.owner.showDetails();
	}
}
