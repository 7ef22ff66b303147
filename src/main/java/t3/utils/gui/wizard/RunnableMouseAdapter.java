/*
 * Runs the stored action on every mouse press and again on a double click, so the action must
 * tolerate being called repeatedly.
 */
package t3.utils.gui.wizard;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

// Runs Runnable when the user clicks on the item.
final class RunnableMouseAdapter extends MouseAdapter {
    final Runnable action;

    RunnableMouseAdapter(Runnable action) {
        this.action = action;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        action.run();
    }

    @Override
    public void mouseDown(MouseEvent e) {
        action.run();
    }
}
