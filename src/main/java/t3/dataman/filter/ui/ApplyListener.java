/*
 * Button handler that first reports user activity through onUserAction, then asks the owning view
 * to apply its criteria.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyListener
	extends SelectionAdapter
{
	final GridFsView owner;

	ApplyListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) 
	{
		this.owner.onUserAction();

		this.owner.applyCriteria();
	}
}
