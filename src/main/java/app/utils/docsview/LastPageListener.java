/*
 * Last page button handler: prepareAction runs first, then showLastPage navigates to the final
 * cached page or reloads while counting.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageListener extends SelectionAdapter {

  final DocumentsPanel owner;

  LastPageListener(final DocumentsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    owner.prepareAction();
    owner.showLastPage();
  }
}
