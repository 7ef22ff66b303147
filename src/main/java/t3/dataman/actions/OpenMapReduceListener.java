package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the map-reduce editor for the selection in the connection tree.
 */
class OpenMapReduceListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenMapReduceListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Delegates to the connection tree, which acts on its own selection when the item fires.
        owner.appWindow.getConnectionTree().openMapReduce();
    }
}
