/*
 * Handles clicks on the bookmark tool item. The arrow part shows the bookmark menu under the item.
 * The button itself, while the view has no bookmark, asks for a name and stores the current query
 * state as a new bookmark.
 */
package t3.utils.bookmark;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

import t3.utils.gui.TabKind;

/**
 * Drop down menu on the Bookmark icon
 *
 */
class BookmarkButtonListener extends SelectionAdapter
{
	final CollectionView owner;
	final Menu menu;

	BookmarkButtonListener( CollectionView owner, Menu menu )
	{
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void widgetSelected( SelectionEvent e )
	{
		// Marks the view as the top-level tab before either branch runs.
		owner.tabKind = TabKind.TOP_LEVEL_TAB;
		if( e.detail == SWT.ARROW )
		{
			Rectangle bounds = owner.bookmarkItem.getBounds( );
			// Bottom-left corner of the item, converted from toolbar to display coordinates
			// because Menu.setLocation takes display coordinates.
			Point point = new Point( bounds.x, bounds.y + bounds.height );
			point = owner.queryToolBar.toDisplay( point );
			menu.setLocation( point.x, point.y );
			menu.setVisible( true );
		}
		else if( owner.bookmark == null )
		{
			SavedQuery cpv = owner.createQueryState( );
			InputDialog dlg = new InputDialog( owner.getShell( ), "Bookmark Query", "Enter a name for this bookmark:", "", null );
			// Cancelling the dialog leaves the bookmark list and the view unchanged.
			if( dlg.open( ) == Window.OK )
			{
				cpv.name = dlg.getValue( );
				// A null value becomes empty; any other value loses surrounding whitespace, so "
				// q1 " is stored as "q1".
				cpv.name = ( cpv.name == null ? "" : cpv.name.trim( ) );
				// Stored bookmarks are reloaded before the new one is added, and written back
				// right after.
				SavedQuery.loadBookmarks( );
				cpv.addBookmark( );
				SavedQuery.saveBookmarks( );
				owner.setBookmark( cpv );
			}
		}
	}
}
