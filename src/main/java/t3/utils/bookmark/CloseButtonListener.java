/*
 * Close button handler: closes through the model, whose onClose listeners then close the popup
 * shell.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseButtonListener extends SelectionAdapter
{
	final SearchPopup popup;

	CloseButtonListener( SearchPopup popup )
	{
		this.popup = popup;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		popup.model.close( );
	}
}
