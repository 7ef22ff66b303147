/*
 * Selection listener that runs a stored action on each selection; with a null action, a selection
 * does nothing.
 */
package t3.utils.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RunnableSelectionAdapter extends SelectionAdapter {
    final Runnable action;

    RunnableSelectionAdapter(Runnable action) {
        this.action = action;
    }

    public void widgetSelected(SelectionEvent event) {
        if (action != null) {
            action.run();
        }
    }
}
