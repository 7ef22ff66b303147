/*
 * Updates the index menu each time it opens from the connection tree's index menu state. Each item
 * is enabled only when the session is ready and the tree has focus; the Drop shortcut exists only
 * while the menu is shown.
 */
package t3.dataman.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

import t3.utils.gui.ActionMenuItem;

class DropIndexMenuListener extends MenuAdapter {

	final MainMenuBar mainWindow;

	final ActionMenuItem enableItem;
	final ActionMenuItem openItem;
	final ActionMenuItem dropIndexItem;

	DropIndexMenuListener(MainMenuBar mainWindow, ActionMenuItem enableItem, ActionMenuItem openItem, ActionMenuItem dropIndexItem) {
		super();
		this.mainWindow = mainWindow;
		this.enableItem = enableItem;
		this.openItem = openItem;
		this.dropIndexItem = dropIndexItem;
	}

	@Override
	public void menuShown(MenuEvent e) {
		MenuState indexState = mainWindow.appWindow.getConnectionTree().getIndexMenuState();
		// Focus is required on the tree itself; a focused editor leaves all three items disabled.
		boolean focused = mainWindow.isSessionReady() && mainWindow.appWindow.getConnectionTree().hasFocus();
		enableItem.setEnabled(focused && indexState.edit);
		openItem.setEnabled(focused && indexState.open);
		// The label switches between singular and plural from the multiple flag; for example, two
		// selected indexes read "Drop Indices".
		dropIndexItem.setText("Drop " + ( indexState.multiple ? "Indices" : "Index" ));
		dropIndexItem.setEnabled(focused && indexState.drop);
		dropIndexItem.setAccelerator(SWT.DEL);
	}

	@Override
	public void menuHidden(MenuEvent e) {
		// Setting the accelerator to 0 removes DEL, so the key reaches other controls while the
		// menu is closed.
		dropIndexItem.setAccelerator(0);
	}
}
