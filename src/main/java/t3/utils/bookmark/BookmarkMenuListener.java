/*
 * Rebuilds the bookmark drop-down each time it is shown, so it reflects the current saved list.
 * Old items are disposed, and the manager entry comes first. A separator follows only when
 * bookmarks exist, then one item per bookmark, labelled by its toString.
 */
package t3.utils.bookmark;

import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.TabKind;

class BookmarkMenuListener extends MenuAdapter {
	final CollectionView owner;
	final Menu menu;
	BookmarkMenuListener(CollectionView owner, Menu menu) {
	    this.owner = owner;
	    this.menu = menu;
	}
	@Override
	public void menuShown(MenuEvent e) {
		owner.tabKind = TabKind.TOP_LEVEL_TAB;
		
		// Disposing the previous items first keeps entries from piling up across openings.
		for (MenuItem menuItem : menu.getItems())
			menuItem.dispose();

		MenuItem managerItem = new MenuItem(menu, SWT.NONE);
		managerItem.setText("&Bookmark Manager...");
		managerItem.addSelectionListener(new BookmarkManagerListener(this));

		if (SavedQuery.getBookmarks().size() > 0)
			new MenuItem(menu, SWT.SEPARATOR);
		List bookmarks = SavedQuery.getBookmarks();
		bookmarks.forEach((Consumer<SavedQuery>) (bookmark) -> {
			MenuItem bookmarkItem = new MenuItem(menu, SWT.NONE);
			bookmarkItem.setText(bookmark.toString());
			bookmarkItem.addSelectionListener(new BookmarkItemListener(this, bookmark));
		});
	}
}
