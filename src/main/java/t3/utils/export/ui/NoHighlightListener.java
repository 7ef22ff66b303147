/*
 * Handler for the table's EraseItem events that clears the HOT bit, so rows are drawn without the
 * hover highlight.
 */
package t3.utils.export.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class NoHighlightListener implements Listener {
  final SourceSelectionComposite owner;

  NoHighlightListener(SourceSelectionComposite owner) {
    this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
    //Remove hover highlight
    if ((event.detail & SWT.HOT) != 0) {
      event.detail &= ~SWT.HOT;
    }
  }
}
