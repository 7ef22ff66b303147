package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExpandListener extends SelectionAdapter {

    final MainMenuBar owner;

    ExpandListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        QueryResultsPanel consoleEditor = owner.appWindow.getCollectionEditor(owner.session);
        // Expands only in a collection editor that is not a ViewTab; otherwise nothing happens.
        if (consoleEditor != null && !(consoleEditor instanceof ViewTab)) {
            consoleEditor.expandAll();
        }
    }
}
