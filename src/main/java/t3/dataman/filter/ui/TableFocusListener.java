/*
 * Reports user activity to the owning view whenever the table gains focus; losing focus is
 * ignored.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class TableFocusListener
	extends FocusAdapter
{
	final GridFsView owner;
	TableFocusListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		this.owner.onUserAction();
	}
}
