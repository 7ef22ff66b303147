/*
 * Context menu listener that reaches the dialog through its TaskMenuHandler and calls
 * unscheduleTasks when the Unschedule item is chosen.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UnscheduleMenuListener extends SelectionAdapter {

    final TaskMenuHandler handler;

    UnscheduleMenuListener(TaskMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.view.unscheduleTasks();
    }

}
