package app.solrinia.view;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * MeasureItem handler for Windows, where the tree otherwise keeps a fixed row height: rows are
 * made tall enough for the font.
 */
class NoOpListener implements Listener {
  final ResultPage page;

  NoOpListener(ResultPage page) {
	this.page = page;
  }

  @Override
  public void handleEvent(Event event) {
	// Without a graphics context there is no font to measure, so the row is left alone.
	if (event.gc != null) {
	  // The height only grows, to two pixels above the font height: a 13-pixel font gives at least
	  // 15.
	  event.height = Math.max(event.height, event.gc.getFontMetrics().getHeight() + 2);
	}
  }
}
