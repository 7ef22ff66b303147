/*
 * Keeps the element menu in step with the connection tree and the session's GridFS view each time
 * it opens. The enable item depends on tree focus and on either the bucket or the collection menu
 * state reporting GridFS, while the six other items each follow one criteria flag. menuShown binds
 * the shortcuts and menuHidden removes them, so they work only while the menu is visible.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.dataman.filter.ui.CriteriaFlags;
import t3.dataman.filter.ui.GridFsView;
import t3.utils.gui.ActionMenuItem;

/**
 * Enables each element menu item from the GridFS view's criteria flags and binds its shortcut
 * while the menu is open.
 */
class ElementMenuListener extends MenuAdapter {

	final MainMenuBar mainWindow;

	final ActionMenuItem enableItem;
	final MenuItem firstItem;
	final MenuItem secondItem;
	final MenuItem thirdItem;
	final MenuItem fourthItem;
	final MenuItem fifthItem;
	final MenuItem sixthItem;

	final Menu elementMenu;

	ElementMenuListener(MainMenuBar mainWindow, ActionMenuItem enableItem, MenuItem firstItem, MenuItem secondItem,
			MenuItem thirdItem, MenuItem fourthItem, MenuItem fifthItem, MenuItem sixthItem, Menu elementMenu) {
		super();
		this.mainWindow = mainWindow;
		this.enableItem = enableItem;
		this.firstItem = firstItem;
		this.secondItem = secondItem;
		this.thirdItem = thirdItem;
		this.fourthItem = fourthItem;
		this.fifthItem = fifthItem;
		this.sixthItem = sixthItem;
		this.elementMenu = elementMenu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		// The bucket state is read first but only its gridFs flag is used; the collection state's
		// gridFs flag also counts.
		MenuState dataSourceState = mainWindow.appWindow.getConnectionTree().getBucketMenuState();
		GridFsView gridSource = mainWindow.appWindow.getGridFsView(mainWindow.session);
		// A freshly built flag set is used when no GridFS view is open, so the items then follow
		// its default values.
		CriteriaFlags flags = new CriteriaFlags();
		if (gridSource != null) {
			flags = gridSource.getActionFlags();
		}
		// Unlike the other menus, no session-ready check applies here; focus on the connection
		// tree and a GridFS state are enough.
		enableItem.setEnabled((dataSourceState.gridFs || mainWindow.appWindow.getConnectionTree().getCollectionMenuState().gridFs)
				&& mainWindow.appWindow.getConnectionTree().hasFocus());
		// The six flags are independent, so any mix of items can be enabled; with no view open
		// they take the defaults of a new CriteriaFlags.
		firstItem.setEnabled(flags.byName);
		firstItem.setAccelerator(SWT.F3);
		secondItem.setEnabled(flags.byId);
		secondItem.setAccelerator(SWT.F2);
		thirdItem.setEnabled(flags.byType);
		thirdItem.setAccelerator(SWT.MOD1 + 'E');
		fourthItem.setEnabled(flags.byUploadDate);
		fourthItem.setAccelerator(SWT.MOD1 + 'S');
		fifthItem.setEnabled(flags.bySize);
		// F3, F2, MOD1+E and DEL are also bound by items in other menus, which likewise set them
		// only while their own menu is open.
		fifthItem.setAccelerator(SWT.DEL);
		sixthItem.setEnabled(flags.byMd5);
		sixthItem.setAccelerator(SWT.MOD1 + 'O');
	}

	@Override
	public void menuHidden(MenuEvent e) {
		// Clears the shortcuts set in menuShown; the next opening sets them again.
		MainMenuBar.clearAccelerators(elementMenu);
	}
}
