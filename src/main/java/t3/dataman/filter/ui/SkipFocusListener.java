/*
 * Watches focus on the skip field: gaining focus reports user activity to the view, and losing it
 * passes the field and its decoration to Throttle.readInt, ignoring the returned value.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

import t3.utils.input.Throttle;

class SkipFocusListener
	extends FocusAdapter
{
	final GridFsView owner;
	SkipFocusListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		// Set the limit in case value is out of range
		Throttle.readInt(this.owner.skipText, this.owner.skipDecoration);
	}

	@Override
	public void focusGained(FocusEvent e)
	{
		this.owner.onUserAction();
	}
}
