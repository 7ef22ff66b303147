/*
 * Menu handler that asks the tab, through the source list menu, to remove the comparison pair
 * captured when that menu was built.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.compare.model.TreeItemPair;

class RemoveItemListener extends SelectionAdapter {

	final CompareListMenu parentMenu;
	final TreeItemPair item;


	RemoveItemListener(CompareListMenu owner, TreeItemPair item) {
		this.parentMenu = owner;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parentMenu.view.removeComparison(item);
	}

}
