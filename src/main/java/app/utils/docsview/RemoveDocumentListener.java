/*
 * Remove button handler, typed against DocumentsViewBase so any subclass can own it; prepareAction
 * runs before the dialog opens.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDocumentListener extends SelectionAdapter {

  final DocumentsViewBase owner;

  RemoveDocumentListener(final DocumentsViewBase owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    owner.prepareAction();
    // The remove button calls openRemoveDialog(false) on the owning panel.
    owner.openRemoveDialog(false);
  }
}
