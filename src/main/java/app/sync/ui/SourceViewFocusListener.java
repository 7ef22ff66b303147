package app.sync.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Makes the source view the active one when its tree gains focus.
 */
class SourceViewFocusListener extends FocusAdapter
{
	final SyncViewContainer container;
	
	
	SourceViewFocusListener(SyncViewContainer container)
	{
		this.container = container;
	}

	
	@Override
	public void focusGained(FocusEvent e)
	{
		// Runs on every focus gain, even when the source view is already active.
		this.container.setActiveView(this.container.sourceView);
	}
}
