/*
 * Shows each task's name as the cell text and its summary as the tooltip for the same cell. Both
 * are read from the row's task on every call.
 */
package t3.f.task.ui;

import t3.utils.tablecolumns.TableColumnLabelProvider;

class TaskNameLabelProvider implements TableColumnLabelProvider {

    final TaskListDialog view;

    TaskNameLabelProvider(TaskListDialog view) {
        this.view = view;
    }

    public String taskName(TaskRow element) {
        return element.getTask().getName();
    }

    public String taskSummary(TaskRow element) {
        return element.getTask().getSummary();
    }

    @Override
    public String getToolTipText(Object element) {
        return taskSummary((TaskRow) element);
    }

    @Override
    public String getText(Object element) {
        return taskName((TaskRow) element);
    }

}
