/*
 * Reloads the query panel's field-name completions whenever a collection is chosen in its combo,
 * by calling reloadCollections, which starts a new background load.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollectionComboListener extends SelectionAdapter {

    final MongoQueryPanel panel;

    CollectionComboListener(MongoQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.reloadCollections();
    }
}
