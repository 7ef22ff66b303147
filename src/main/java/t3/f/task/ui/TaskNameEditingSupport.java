/*
 * Makes the task-name cell editable in place with a plain text editor. The viewer reads the
 * current name, and on commit the new value goes to TaskManager to rename the task. The row is
 * then refreshed through the view model.
 */
package t3.f.task.ui;

import java.io.IOException;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import app.task.TaskManager;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.tablecolumns.CellValueAccessor;
import t3.utils.tablecolumns.ViewModel;
import t3.utils.ui.SwtUtils;

class TaskNameEditingSupport implements CellValueAccessor {

    final TaskListDialog view;
    private final ViewModel editCallback;
    /**
     * Per-instance key passed to SwtUtils.runOnceFor when a rename failure is reported.
     */
    private final Object lock;

    TaskNameEditingSupport(TaskListDialog view, ViewModel editCallback) {
        this.view = view;
        this.editCallback = editCallback;
        this.lock = new Object();
    }

    public CellEditor createEditor(TaskRow element, Composite composite) {
        return new TextCellEditor(composite);
    }

    public boolean canEditTaskName(TaskRow element) {
        return true;
    }

    public Object getTaskName(TaskRow element) {
        return element.getTask().getName();
    }

    /**
     * Only String values trigger a rename. An unchanged name returns early and skips the refresh.
     * Any other value still reaches updateRow, including a failed rename or a non-String value.
     * For example, renaming Nightly to Nightly does nothing, while Nightly to Weekly renames and
     * then refreshes.
     */
    public void saveTaskName(TaskRow element, Object value) {
        if (value instanceof String) {
            String v = (String) value;
            if (element.getTask().getName().equals(value)) {
                return;
            }
            try {
                TaskManager.getInstance().renameTask(element.getTask(), v);
            } catch (IOException ex) {
                SwtUtils.runOnceFor(lock, () -> {
                    Dialogs.showError(
                            view.getShell(),
                            "Failed to rename task",
                            ex.getMessage()
                    );
                });
            }
        }

        editCallback.updateRow(element);
    }

    @Override
    public void setValue(Object element, Object value) {
        saveTaskName((TaskRow) element, value);
    }

    @Override
    public Object getValue(Object element) {
        return getTaskName((TaskRow) element);
    }

    @Override
    public boolean canEdit(Object element) {
        return canEditTaskName((TaskRow) element);
    }

    @Override
    public CellEditor createEditor(Object element, Composite composite) {
        return createEditor((TaskRow) element, composite);
    }

}
