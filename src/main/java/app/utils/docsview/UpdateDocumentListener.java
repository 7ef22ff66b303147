/*
 * Update button handler for DocumentsPanel: prepareAction runs first, then the update dialog opens
 * with false, as the remove handler does.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateDocumentListener extends SelectionAdapter {

  final DocumentsPanel owner;

  UpdateDocumentListener(final DocumentsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    owner.prepareAction();
    // The update button calls openUpdateDialog(false) on the owning panel.
    owner.openUpdateDialog(false);
  }
}
