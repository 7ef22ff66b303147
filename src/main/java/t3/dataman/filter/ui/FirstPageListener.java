package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sets skip back to 0 and reloads.
 */
class FirstPageListener
	extends SelectionAdapter
{
	final GridFsView owner;

	FirstPageListener(GridFsView owner) {
		super();
		this.owner = owner;
	}

	/**
	 * refresh reads skip from the text field, so setting it to 0 first is what moves the view to
	 * the first page.
	 */
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// The skip text is changed before refresh so the reload reads the new value.
		this.owner.onUserAction();

		// Reset the skip field
		this.owner.skipText.setText("0");

		// This will refresh the view and apply the change
		this.owner.refresh();
	}
}
