/*
 * Lets an ArchiveImportPanel recompute its collection state each time a widget this listener is
 * attached to is selected, holding only a reference to that panel.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a button click to the owner's refreshCollectionState.
 */
class CollectionCheckListener extends SelectionAdapter {
    final ArchiveImportPanel owner;
    CollectionCheckListener(ArchiveImportPanel owner) { this.owner = owner; }
    @Override public void widgetSelected(SelectionEvent e) { owner.refreshCollectionState(); }
}
