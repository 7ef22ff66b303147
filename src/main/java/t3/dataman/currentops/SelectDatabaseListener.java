/*
 * On database selection, sets the view's collection to null and then reloads the collection list,
 * so the field no longer holds the previous choice.
 */
package t3.dataman.currentops;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectDatabaseListener extends SelectionAdapter {
    final CurrentOpsView panel;

    SelectDatabaseListener(CurrentOpsView panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        panel.collection = null;
        panel.refreshCollections();
    }
}
