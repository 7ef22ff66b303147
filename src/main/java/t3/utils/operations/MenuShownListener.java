/*
 * Rebuilds the tree's popup menu each time it opens, so its items match the current selection and
 * operation state.
 */
package t3.utils.operations;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
	final Menu menu;
	final OperationTreeView view;

	MenuShownListener(OperationTreeView view, Menu menu) {
		this.view = view;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent e) {
		view.fillMenu(menu);
	}
}
