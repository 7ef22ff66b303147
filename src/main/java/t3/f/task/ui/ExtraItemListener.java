/*
 * Runs a caller-supplied action when one of the extra tool-bar items is clicked. The tool-bar
 * reference is kept, but the action alone decides what happens.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExtraItemListener extends SelectionAdapter {
    
    final Runnable action;
    final TaskToolBar toolBar;

    ExtraItemListener(TaskToolBar toolBar, Runnable action) {
        this.toolBar = toolBar;
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        action.run();
    }
    
}
