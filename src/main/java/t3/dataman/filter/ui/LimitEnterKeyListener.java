package t3.dataman.filter.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

import t3.utils.input.Throttle;

/**
 * On either key code, checks the limit field against 1000 and reloads.
 */
class LimitEnterKeyListener
	extends KeyAdapter
{
	/**
	 * Shared with the other limit and skip listeners; the view owns the fields and the reload.
	 */
	final GridFsView owner;
	LimitEnterKeyListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// SWT reports the main Enter key as CR and the numeric pad one as KEYPAD_CR.
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
		{
			// Set the limit in case value is out of range
			Throttle.readBoundedInt(this.owner.limitText, this.owner.limitDecoration, 1000);

			// This will refresh the view and apply the change
			this.owner.refresh();
		}
	}
}
