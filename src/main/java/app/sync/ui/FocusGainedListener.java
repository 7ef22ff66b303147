package app.sync.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Delegates focus changes to the container.
 */
class FocusGainedListener extends FocusAdapter
{
	final SyncViewContainer container;
	
	
	FocusGainedListener(SyncViewContainer container)
	{
		this.container = container;
	}

	
	@Override
	public void focusGained(FocusEvent e)
	{
		this.container.handleFocus();
	}
}
