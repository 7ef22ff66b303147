/*
 * Forwards a selection to the owning view's applyCriteria, without first calling onUserAction as
 * ApplyListener does.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyCriteriaListener
	extends SelectionAdapter
{
	final GridFsView owner;

	ApplyCriteriaListener(GridFsView owner) {
		super();
		this.owner = owner;
	}


	@Override
	public void widgetSelected(SelectionEvent e)
	{
		this.owner.applyCriteria();
	}
}
