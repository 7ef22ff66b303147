package app.solrinia.view;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.stats.histogram.DocItem;

/**
 * Shows the charts and statistics of the node selected in the field tree.
 */
class TreeSelectionListener extends SelectionAdapter {
  final ResultPage page;

  TreeSelectionListener(ResultPage page) {
	this.page = page;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
	// Events without an item, and rows holding other data, are ignored.
	if (e.item != null && e.item.getData() instanceof DocItem) {
	  page.diagramView.showItem((DocItem) e.item.getData());
	}
  }
}
