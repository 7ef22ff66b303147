/*
 * Connects the task table's keyboard shortcuts, right-click menu and selection changes to the task
 * list dialog. keyPressed maps F5, Delete, and MOD1 with n, e, c, s or u to the dialog's actions.
 * fillContextMenu builds matching menu items whose listeners call the same dialog methods. A
 * selection change only refreshes the dialog's buttons.
 */
package t3.f.task.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.gui.ActionMenuItem;
import t3.utils.tablecolumns.ViewListener;

class TaskMenuHandler implements ViewListener {

    /**
     * Shared with the menu listeners, which reach the dialog through this field.
     */
    final TaskListDialog view;

    TaskMenuHandler(TaskListDialog view) {
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // MOD1 is the platform's primary modifier. Letter keys arrive as lower-case key codes, so
        // 'n' is tested here while the menu accelerators use 'N'.
        if (e.keyCode == SWT.F5) {
            view.executeSelectedTasks();
        } else if (e.keyCode == 'n' && (e.stateMask & SWT.MOD1) > 0) {
            view.openNewTaskDialog();
        } else if (e.keyCode == 'e' && (e.stateMask & SWT.MOD1) > 0) {
            view.runTasks();
        } else if (e.keyCode == 'c' && (e.stateMask & SWT.MOD1) > 0) {
            view.cloneTasks();
        } else if (e.keyCode == SWT.DEL) {
            view.deleteTasks();
        } else if (e.keyCode == 's' && (e.stateMask & SWT.MOD1) > 0) {
            view.scheduleTasks();
        } else if (e.keyCode == 'u' && (e.stateMask & SWT.MOD1) > 0) {
            view.unscheduleTasks();
        }
    }

    @Override
    public void fillContextMenu(Menu menu) {
        // Builds no menu when the table is empty or nothing is selected, so the menu only appears
        // over a selection.
        if (view.tasks.isEmpty() || view.getSelectedTasks().isEmpty()) {
            return;
        }

        ActionMenuItem executeMenuItem = new ActionMenuItem(menu, SWT.NONE);
        executeMenuItem.setText("Execute");
        executeMenuItem.setImage(TaskListDialog.executeIcon16);
        // Each accelerator shown in this menu matches a key that keyPressed handles.
        executeMenuItem.setAccelerator(SWT.F5);
        executeMenuItem.addSelectionListener(new ExecuteMenuListener(this));

        new MenuItem(menu, SWT.SEPARATOR);

        ActionMenuItem newTaskMenuItem = new ActionMenuItem(menu, SWT.NONE);
        newTaskMenuItem.setText("New Task");
        newTaskMenuItem.setImage(TaskListDialog.addIcon16);
        newTaskMenuItem.setAccelerator(SWT.MOD1 + 'N');
        newTaskMenuItem.addSelectionListener(new NewTaskMenuListener(this));

        ActionMenuItem editTaskMenuItem = new ActionMenuItem(menu, SWT.NONE);
        editTaskMenuItem.setText("Edit...");
        editTaskMenuItem.setImage(TaskListDialog.editIcon16);
        editTaskMenuItem.setAccelerator(SWT.MOD1 + 'E');
        editTaskMenuItem.addSelectionListener(new EditTaskMenuListener(this));

        ActionMenuItem cloneTaskMenuItem = new ActionMenuItem(menu, SWT.NONE);
        cloneTaskMenuItem.setImage(TaskListDialog.cloneIcon16);
        cloneTaskMenuItem.setText("Clone");
        cloneTaskMenuItem.setAccelerator(SWT.MOD1 + 'C');
        cloneTaskMenuItem.addSelectionListener(new CloneTaskMenuListener(this));

        ActionMenuItem deleteTaskMenuItem = new ActionMenuItem(menu, SWT.NONE);
        deleteTaskMenuItem.setText("Delete");
        deleteTaskMenuItem.setImage(TaskListDialog.deleteIcon16);
        deleteTaskMenuItem.setAccelerator(SWT.DEL);
        deleteTaskMenuItem.addSelectionListener(new DeleteTaskMenuListener(this));

        new MenuItem(menu, SWT.SEPARATOR);

        ActionMenuItem scheduleTaskMenuItem = new ActionMenuItem(menu, SWT.NONE);
        scheduleTaskMenuItem.setText("Schedule");
        scheduleTaskMenuItem.setImage(TaskListDialog.scheduleIcon16);
        scheduleTaskMenuItem.setAccelerator(SWT.MOD1 + 'S');
        scheduleTaskMenuItem.addSelectionListener(new ScheduleMenuListener(this));

        ActionMenuItem unscheduleTaskMenuItem = new ActionMenuItem(menu, SWT.NONE);
        unscheduleTaskMenuItem.setText("Unschedule");
        unscheduleTaskMenuItem.setImage(TaskListDialog.unscheduleIcon16);
        unscheduleTaskMenuItem.setAccelerator(SWT.MOD1 + 'U');
        unscheduleTaskMenuItem.addSelectionListener(new UnscheduleMenuListener(this));
    }

    @Override
    public void selectionChanged() {
        // Lets the dialog update its buttons to match the new selection.
        view.updateButtons();
    }
}
