/*
 * Menu handler that opens the comparison configuration for the pair captured when the source list
 * menu was built, calling back into the tab through that menu.
 */
package app.compare.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.compare.model.TreeItemPair;

class ConfigureItemListener extends SelectionAdapter {

	final CompareListMenu parentMenu;
	final TreeItemPair item;


	ConfigureItemListener(CompareListMenu owner, TreeItemPair item) {
		this.parentMenu = owner;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parentMenu.view.configureComparison(item);
	}

}
