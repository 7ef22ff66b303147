/*
 * Context menu listener that reaches the dialog through its TaskMenuHandler and calls
 * scheduleTasks when the Schedule item is chosen.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ScheduleMenuListener extends SelectionAdapter {

    final TaskMenuHandler handler;

    ScheduleMenuListener(TaskMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.view.scheduleTasks();
    }

}
