/*
 * Selection listener that forwards a button press to the dialog's runTasks, using the dialog it
 * was built with.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditTaskListener extends SelectionAdapter {

    final TaskListDialog view;

    EditTaskListener(TaskListDialog view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.runTasks();
    }

}
