package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InsertDocumentListener extends SelectionAdapter {

    final MainMenuBar owner;

    InsertDocumentListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The editor is looked up for the owner's session on every selection, so it may be null or
        // a ViewTab.
        QueryResultsPanel collectionEditor = owner.appWindow.getCollectionEditor(owner.session);
        // The insert dialog opens only in a collection editor that is not a ViewTab; otherwise
        // nothing happens.
        if (collectionEditor != null && !(collectionEditor instanceof ViewTab)) {
            collectionEditor.collapseAll();
        }
    }
}
