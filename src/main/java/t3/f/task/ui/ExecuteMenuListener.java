/*
 * Context menu listener that reaches the dialog through its TaskMenuHandler and calls
 * executeSelectedTasks when the Execute item is chosen.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteMenuListener extends SelectionAdapter {

    final TaskMenuHandler handler;

    ExecuteMenuListener(TaskMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.view.executeSelectedTasks();
    }

}
