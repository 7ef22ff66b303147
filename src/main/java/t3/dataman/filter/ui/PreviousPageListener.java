package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.input.Throttle;

/**
 * Lowers skip by the limit, never below zero, then reloads.
 */
class PreviousPageListener
	extends SelectionAdapter
{
	final GridFsView owner;
	PreviousPageListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// Activity is recorded first, as in the next-page listener.
		this.owner.onUserAction();

		// For example skip 120 and limit 50 give 70; skip 30 and limit 50 give -20, clamped to 0.
		int val = Throttle.readInt(this.owner.skipText, this.owner.skipDecoration) - Throttle.readInt(this.owner.limitText, this.owner.limitDecoration);

		// If difference is < 0, then use zero instead
    	if (val < 0) {
    		// Zero is the first page, so going back from within the first page lands on its start.
    		val = 0;
    	}

		// Update the field with our new value
		this.owner.skipText.setText(String.valueOf(val));

		// Refresh
		this.owner.refresh();
	}
}
