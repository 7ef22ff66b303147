/*
 * Watches focus on the limit field: gaining focus reports user activity to the view, and losing it
 * passes the field, its decoration and a bound of 1000 to Throttle.readBoundedInt, discarding the
 * result.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.input.Throttle;

class LimitFocusListener
	extends FocusAdapter
{
	final GridFsView owner;
	LimitFocusListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		// Set the limit in case value is out of range
		Throttle.readBoundedInt(this.owner.limitText, this.owner.limitDecoration, 1000);
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		this.owner.onUserAction();
	}
}
