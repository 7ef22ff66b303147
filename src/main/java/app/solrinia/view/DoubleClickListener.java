package app.solrinia.view;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Double-clicking the connection status offers to reconnect.
 */
class DoubleClickListener extends MouseAdapter {
  final ResultPage page;

  DoubleClickListener(ResultPage page) {
	this.page = page;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
	// Any double-click reconnects; the event's position and button are ignored.
	page.reconnect();
  }
}
