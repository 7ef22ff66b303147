/*
 * Add button handler: it runs the panel's prepareAction and then collapseAll, in that order.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddDocumentListener extends SelectionAdapter {

  final DocumentsPanel owner;

  AddDocumentListener(final DocumentsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    owner.prepareAction();
    owner.collapseAll();
  }
}
