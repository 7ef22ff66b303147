/*
 * Frees the result page's font, when one is set, once the widget this listener watches is
 * disposed.
 */
package app.solrinia.view;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeHandler implements DisposeListener {
  final ResultPage page;

  DisposeHandler(ResultPage page) {
	this.page = page;
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
	if (page.font != null) {
	  page.font.dispose();
	}
  }
}
