package app.solrinia.view;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Double-clicking the field tree shows the documents of the selected node.
 */
class DoubleClickOpenListener extends MouseAdapter {
  final ResultPage page;

  DoubleClickOpenListener(ResultPage page) {
	this.page = page;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
	// Double-clicks do nothing until a result is loaded.
	if (page.result != null) {
	  page.openSelected();
	}
  }
}
