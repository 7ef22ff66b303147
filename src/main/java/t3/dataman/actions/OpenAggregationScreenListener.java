package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the aggregation editor for the selection in the connection tree.
 */
class OpenAggregationScreenListener extends SelectionAdapter {

    final MainMenuBar owner;

    OpenAggregationScreenListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The tree is fetched on each selection, so the editor opens for the tree's selection at
        // that moment.
        owner.appWindow.getConnectionTree().openAggregationEditor();
    }
}
