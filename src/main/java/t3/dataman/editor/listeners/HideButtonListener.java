/*
 * Runs the panel's hideAction, the callback given to the MongoQueryPanel constructor, when the
 * Hide button is pressed.
 */
package t3.dataman.editor.listeners;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class HideButtonListener extends SelectionAdapter {

    final MongoQueryPanel panel;

    HideButtonListener(MongoQueryPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.hideAction.run();
    }
}
