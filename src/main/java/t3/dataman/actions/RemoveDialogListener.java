package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDialogListener extends SelectionAdapter {

    final MainMenuBar owner;

    RemoveDialogListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The editor is fetched for the owner's session on every selection, not cached.
        QueryResultsPanel collectionEditor = owner.appWindow.getCollectionEditor(owner.session);
        // The remove dialog opens only in a collection editor that is not a ViewTab; otherwise
        // nothing happens.
        if (collectionEditor != null && !(collectionEditor instanceof ViewTab)) {
            // The argument is fixed to false; this listener never passes true.
            collectionEditor.openRemoveDialog(false);
        }
    }
}
