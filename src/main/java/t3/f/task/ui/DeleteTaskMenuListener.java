/*
 * Context menu listener that reaches the dialog through its TaskMenuHandler and calls deleteTasks
 * when the Delete item is chosen.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteTaskMenuListener extends SelectionAdapter {

    final TaskMenuHandler handler;

    DeleteTaskMenuListener(TaskMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.view.deleteTasks();
    }

}
