/*
 * Menu handler that runs the view's refresh and then logs a debug line. The line is logged even
 * when ServerStatusView's refresh returns early because it is busy.
 */
package t3.dataman.serverstatus;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class RefreshListener extends SelectionAdapter
{

final DocumentViewBase view;

RefreshListener( DocumentViewBase view )
{
	this.view = view;
}

@Override
public void widgetSelected( SelectionEvent e )
{
	view.refresh();
	Logger.debug( "All refreshed" );
}

}
