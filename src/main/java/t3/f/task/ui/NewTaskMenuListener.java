/*
 * Context menu listener that reaches the dialog through its TaskMenuHandler and calls
 * openNewTaskDialog when the New Task item is chosen.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewTaskMenuListener extends SelectionAdapter {

    final TaskMenuHandler handler;

    NewTaskMenuListener(TaskMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.view.openNewTaskDialog();
    }

}
