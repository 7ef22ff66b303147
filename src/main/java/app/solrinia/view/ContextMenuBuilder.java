package app.solrinia.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;

import app.stats.histogram.DocItem;
import app.stats.histogram.FieldNode;
import t3.utils.gui.ActionMenuItem;

/**
 * Rebuilds the field tree's context menu on each opening, for the node that is selected.
 */
class ContextMenuBuilder extends MenuAdapter {
  final ResultPage page;

  ContextMenuBuilder(ResultPage page) {
	this.page = page;
  }

  @Override
  public void menuShown(MenuEvent e) {
	// Items from the previous opening are disposed first, so they don't pile up.
	for (MenuItem item : page.contextMenu.getItems()) {
	  item.dispose();
	}
	TreeItem[] selection = page.tree.getSelection();
	// With no result, no selection, or a row that is not a DocItem, the menu stays empty. Only the
	// first selected row counts.
	if (page.result == null || selection.length == 0 || !(selection[0].getData() instanceof DocItem)) {
	  return;
	}
	DocItem item = (DocItem) selection[0].getData();

	MenuItem show = new ActionMenuItem(page.contextMenu, SWT.NONE);
	show.setText("Show matching documents");
	show.addSelectionListener(SelectionListener.widgetSelectedAdapter(ev -> page.openSelected()));
	page.contextMenu.setDefaultItem(show);

	// The root node and type rows don't get the missing-field entry.
	if (item instanceof FieldNode && !item.isRoot()) {
	  MenuItem missing = new ActionMenuItem(page.contextMenu, SWT.NONE);
	  missing.setText("Show documents missing this field");
	  missing.addSelectionListener(SelectionListener.widgetSelectedAdapter(ev -> page.showGroup((FieldNode) item)));
	}

	new MenuItem(page.contextMenu, SWT.SEPARATOR);
	MenuItem comment = new ActionMenuItem(page.contextMenu, SWT.NONE);
	comment.setText("Edit comment");
	comment.addSelectionListener(SelectionListener.widgetSelectedAdapter(ev -> page.diagramView.showComments(item)));
  }
}
