/*
 * Selection handler that builds a new TaskListDialog on the app window's shell for every selection
 * and opens it.
 */
package t3.dataman.actions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.f.task.ui.TaskListDialog;

class ToolbarTasksListener extends SelectionAdapter {

    final AppWindow item;

    ToolbarTasksListener(AppWindow item) {
        this.item = item;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        new TaskListDialog(item.shell).open();
    }
}
