/*
 * View button handler: after prepareAction it shows a message unless the menu features allow JSON
 * viewing, then calls viewJson. Unlike edit, it makes no read-only check.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class ViewDocumentListener extends SelectionAdapter {

  final DocumentsPanel owner;

  ViewDocumentListener(final DocumentsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    owner.prepareAction();

    DocsViewFeatures docFeat = owner.getMenuFeatures();
    if (docFeat.isViewJson() == false) {
      Dialogs.openInformation(owner.getShell(), "View", "Please select the specific document to view.");
      return;
    }
    // The view button calls viewJson on the owning panel.
    owner.viewJson();
  }
}
