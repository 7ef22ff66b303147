/*
 * Rebuilds the source-side context menu each time it opens. The existing items are disposed first.
 * Then, if the first selected source element is a CollectionNode, Configure and Remove entries are
 * added for the comparison pair found for it, and both are enabled only when such a pair exists. A
 * Disconnect entry follows whenever the selection is non-empty and structured.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.MenuItem;

import t3.compare.model.TreeItemPair;
import t3.utils.gui.ActionMenuItem;
import t3.utils.navigator.CollectionNode;

class CompareListMenu extends MenuAdapter {

	final ComparisonSet compareManager;
	final CompareAndSyncTab view;


	CompareListMenu(CompareAndSyncTab view, ComparisonSet compareManager) {
		this.view = view;
		this.compareManager = compareManager;
	}

	@Override
	public void menuShown(MenuEvent e) {
		super.menuShown(e);
		MenuItem[] items = view.listMenu.getItems();
		for (MenuItem item : items) {
			item.dispose();
		}
		ISelection selection = view.sourceViewer.getSelection();
		// An empty selection leaves the menu with no items at all, because the old ones were
		// already disposed.
		if (selection.isEmpty()) return;

		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();

			if (obj instanceof CollectionNode) {
				CollectionNode node = (CollectionNode) obj;
				// The pair is looked up by the source node; null means the node is in no
				// comparison, which disables both entries.
				TreeItemPair cn = compareManager.findBySource(node);

				MenuItem configItem = new ActionMenuItem(view.listMenu, SWT.NONE);
				configItem.setText("&Configure...");
				configItem.setEnabled(cn != null);
				configItem.addSelectionListener(new ConfigureItemListener(this, cn));
				new MenuItem(view.listMenu, SWT.SEPARATOR);

				MenuItem removeItem = new ActionMenuItem(view.listMenu, SWT.NONE);
				removeItem.setText("R&emove from comparison list");
				removeItem.setEnabled(cn != null);
				removeItem.addSelectionListener(new RemoveItemListener(this, cn));

				// Configure becomes the menu's default item, which the platform shows emphasized.
				view.listMenu.setDefaultItem(configItem);
				new MenuItem(view.listMenu, SWT.SEPARATOR);
			}

			MenuItem disconnectItem = new ActionMenuItem(view.listMenu, SWT.NONE);
			disconnectItem.setText("&Disconnect");
			disconnectItem.addSelectionListener(new DisconnectListener(this));
		}

	}

}
