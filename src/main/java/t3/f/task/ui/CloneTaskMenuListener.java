/*
 * Context menu listener that reaches the dialog through its TaskMenuHandler and calls cloneTasks
 * when the Clone item is chosen.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloneTaskMenuListener extends SelectionAdapter {

    final TaskMenuHandler handler;

    CloneTaskMenuListener(TaskMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.view.cloneTasks();
    }

}
