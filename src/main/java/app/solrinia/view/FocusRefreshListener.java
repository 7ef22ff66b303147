package app.solrinia.view;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Brings the connection status up to date whenever the field tree gains focus.
 */
class FocusRefreshListener extends FocusAdapter {
  final ResultPage page;

  FocusRefreshListener(ResultPage page) {
	this.page = page;
  }

  @Override
  public void focusGained(FocusEvent e) {
	page.updateStatus();
  }
}
