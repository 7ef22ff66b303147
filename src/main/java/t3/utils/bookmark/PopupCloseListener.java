/*
 * Closes the popup shell when the model fires onClose, as close and confirmSelection do.
 */
package t3.utils.bookmark;

import org.eclipse.swt.widgets.Shell;

class PopupCloseListener implements QueryListener
{
	final Shell shell;
	final SearchPopup popup;

	PopupCloseListener( SearchPopup popup, final Shell shell )
	{
		this.popup = popup;
		this.shell = shell;
	}

	@Override
	public void onClose( )
	{
		shell.close( );
	}
}
