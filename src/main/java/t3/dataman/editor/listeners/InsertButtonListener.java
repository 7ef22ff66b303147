/*
 * Sends the current query statement to the panel's statement consumer when Insert is pressed, by
 * calling emitQuery.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InsertButtonListener extends SelectionAdapter {

    final MongoQueryPanel panel;

    InsertButtonListener(MongoQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.emitQuery();
    }
}
