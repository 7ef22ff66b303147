/*
 * Menu handler that asks the tab, through the target table menu, to remove the comparison pair
 * captured when that menu was built.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.compare.model.TreeItemPair;

class RemoveTableItemListener extends SelectionAdapter {

	final CompareTableMenu parentMenu;
	final TreeItemPair item;


	RemoveTableItemListener(CompareTableMenu owner, TreeItemPair item) {
		this.parentMenu = owner;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parentMenu.view.removeComparison(item);
	}

}
