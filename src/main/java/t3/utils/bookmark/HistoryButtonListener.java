package t3.utils.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

/**
 * Handles clicks on the query history drop-down item: the arrow opens the history menu (placed
 * below the bookmark item), the button, while no bookmark is set, opens the history search.
 *
 */
class HistoryButtonListener extends SelectionAdapter
{
	final CollectionView owner;
	final Menu menu;


	HistoryButtonListener( CollectionView owner, Menu menu )
	{
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// A click on the arrow part opens the menu just below the bookmark item, in display
		// coordinates.
		if( e.detail == SWT.ARROW )
		{
			Rectangle bounds = owner.bookmarkItem.getBounds( );
			Point point = new Point( bounds.x, bounds.y + bounds.height );
			// The item bounds are relative to the toolbar, so they are converted before placing
			// the menu.
			point = owner.queryToolBar.toDisplay( point );
			menu.setLocation( point.x, point.y );
			menu.setVisible( true );
		}
		else if( owner.bookmark == null )
		{
			// The search opens with an empty search text.
			owner.openHistorySearch( "" );
		}
	}
}
