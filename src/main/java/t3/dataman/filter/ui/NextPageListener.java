package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.input.Throttle;

/**
 * Raises skip by the limit, then reloads.
 */
class NextPageListener
	extends SelectionAdapter
{
	final GridFsView owner;

	NextPageListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) 
	{
		// Activity is recorded before either field is read or the view reloads.
		this.owner.onUserAction();

		int a = Throttle.readInt(this.owner.skipText, this.owner.skipDecoration);
		// The limit is read without the 1000 bound the limit listeners apply, so any int limit is
		// added.
		int b = Throttle.readInt(this.owner.limitText, this.owner.limitDecoration);

		// For example skip 100 and limit 50 give 150.
		int val = a + b;

		// If the sum exceeds max int, then step back by the increment from max int
		if (val < 0) {
			// For example skip Integer.MAX_VALUE minus 10 and limit 50 wrap negative, so skip
			// becomes Integer.MAX_VALUE minus 50.
			val = Integer.MAX_VALUE - b;
    	}

		// Update the field with our new value
		this.owner.skipText.setText(String.valueOf(val));

		// Refresh
		this.owner.refresh();
	}
}
