/*
 * Context menu listener that reaches the dialog through its TaskMenuHandler and calls runTasks
 * when the Edit item is chosen.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditTaskMenuListener extends SelectionAdapter {

    final TaskMenuHandler handler;

    EditTaskMenuListener(TaskMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.view.runTasks();
    }

}
