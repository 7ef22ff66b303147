/*
 * Reloads the saved bookmarks and opens the bookmark manager dialog. On OK with a selection, it
 * applies the chosen bookmark to the owning view in the same three steps as a bookmark menu item.
 */
package t3.utils.bookmark;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class BookmarkManagerListener extends SelectionAdapter {
	final BookmarkMenuListener menuListener;
	BookmarkManagerListener(BookmarkMenuListener menuListener) {
	    this.menuListener = menuListener;
	}
	@Override
	public void widgetSelected(SelectionEvent evt) {
		SavedQuery.loadBookmarks();
		BookmarkManagerDialog dialog = new BookmarkManagerDialog(menuListener.owner.getShell());
		int button = dialog.open();
		if (button == IDialogConstants.OK_ID) {
			SavedQuery bookmark = dialog.getSelectedBookmark();
			if (bookmark != null) {
				menuListener.owner.queryBox.setFocus();
				menuListener.owner.configureExport(bookmark);
				menuListener.owner.setBookmark(bookmark);
			}
		}

		// Clear the selected bookmark if it no longer matches any saved bookmark:
		if (menuListener.owner.bookmark != null) {
			// Runs after every close of the dialog, not only after OK. A match needs both the same
			// name and equalsQuery, so a bookmark whose name or query no longer matches is
			// deselected.
			if (!SavedQuery.getBookmarks().stream().anyMatch((b) -> { return b.name.equals(menuListener.owner.bookmark.name) && b.equalsQuery(menuListener.owner.bookmark); })) {
				menuListener.owner.setBookmark(null);
			}
		}
	}
}
