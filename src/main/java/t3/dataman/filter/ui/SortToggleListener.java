/*
 * Flips the view's sortOrder between 1 and -1 through setSortOrder, calling onUserAction first and
 * refresh afterwards so the new order is applied to the listing.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortToggleListener
	extends SelectionAdapter
{
	final GridFsView owner;
	SortToggleListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.onUserAction();

		// An order of 1 switches to -1, any other order switches to 1
		if (this.owner.sortOrder == 1) {
			this.owner.setSortOrder(-1);
		}
		else {
			this.owner.setSortOrder(1);
		}

		this.owner.refresh();
	}
}
