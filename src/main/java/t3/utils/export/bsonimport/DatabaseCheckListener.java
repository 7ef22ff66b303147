/*
 * Lets an ArchiveImportPanel recompute its database state each time a widget this listener is
 * attached to is selected, holding only a reference to that panel.
 */
package t3.utils.export.bsonimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a button click to the owner's refreshDatabaseState.
 */
class DatabaseCheckListener extends SelectionAdapter {
    final ArchiveImportPanel owner;
    DatabaseCheckListener(ArchiveImportPanel owner) { this.owner = owner; }
    @Override public void widgetSelected(SelectionEvent e) { owner.refreshDatabaseState(); }
}
