/*
 * Context menu handler for Export Documents; it calls exportDocuments and ignores whether the
 * export started.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportDocumentListener extends SelectionAdapter {

  final DocumentsPanel owner;

  ExportDocumentListener(final DocumentsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    owner.exportDocuments();
  }
}
