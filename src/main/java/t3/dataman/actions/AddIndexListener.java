package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens a new index for the collection selected in the tree.
 */
class AddIndexListener extends SelectionAdapter {

    final MainMenuBar owner;

    AddIndexListener(MainMenuBar owner) {
        this.owner = owner;
    }


    /**
     * The first selected node decides: an index opens for editing, a collection gets a new index,
     * anything else does nothing.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.appWindow.openIndexTab(owner.appWindow.getConnectionTree().getViewer().getStructuredSelection().getFirstElement());
    }
}
