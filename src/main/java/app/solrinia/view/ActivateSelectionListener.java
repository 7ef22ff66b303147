package app.solrinia.view;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The reconnect button of the page's toolbar.
 */
class ActivateSelectionListener extends SelectionAdapter {
  final ResultPage page;

  ActivateSelectionListener(ResultPage page) {
	this.page = page;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
	// Any selection reconnects; the event's details are not used.
	page.reconnect();
  }
}
