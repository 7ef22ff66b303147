/*
 * Handles the menu item for one saved bookmark: it focuses the owner's query box, applies the
 * bookmark's export settings, then makes it the owner's current bookmark.
 */
package t3.utils.bookmark;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BookmarkItemListener extends SelectionAdapter {
	final BookmarkMenuListener menuListener;
	final SavedQuery bookmark;
	BookmarkItemListener(BookmarkMenuListener menuListener, SavedQuery bookmark) {
	    this.menuListener = menuListener;
		this.bookmark = bookmark;
	}
	@Override
	public void widgetSelected(SelectionEvent evt) {
		menuListener.owner.queryBox.setFocus();
		menuListener.owner.configureExport(bookmark);
		menuListener.owner.setBookmark(bookmark);
	}
}
