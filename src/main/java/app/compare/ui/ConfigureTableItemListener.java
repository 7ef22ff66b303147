/*
 * Menu handler that reaches the tab through the target table menu and asks it to configure the
 * comparison pair captured when that menu was built.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.compare.model.TreeItemPair;

class ConfigureTableItemListener extends SelectionAdapter {

	final CompareTableMenu parentMenu;
	final TreeItemPair item;


	ConfigureTableItemListener(CompareTableMenu parentMenu,
			TreeItemPair item) {
		this.parentMenu = parentMenu;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parentMenu.view.configureComparison(item);
	}

}
