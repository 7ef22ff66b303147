/*
 * Edit button handler: after prepareAction it stops when checkReadOnly reports document
 * modification as read-only, shows a message when the menu features don't allow JSON editing, and
 * otherwise calls editJson.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class EditDocumentListener extends SelectionAdapter {

  final DocumentsPanel owner;

  EditDocumentListener(final DocumentsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(final SelectionEvent event) {
    owner.prepareAction();

    // Features are read before the read-only check.
    DocsViewFeatures docFeat = owner.getMenuFeatures();
    if (owner.checkReadOnly("document modification") == true) {
      return;
    }

    if (docFeat.isEditJson() == false) {
      Dialogs.openInformation(owner.getShell(), "Edit", "Please select the specific document to edit.");
      return;
    }
    // The edit button calls editJson on the owning panel.
    owner.editJson();
  }
}
