/*
 * Supplies the text of a task-list column: the description of each row's task type, read through
 * the row's task and its getType2 value.
 */
package t3.f.task.ui;

import t3.utils.tablecolumns.TableColumnLabelProvider;

class DescriptionLabelProvider implements TableColumnLabelProvider {

    final TaskListDialog view;

    DescriptionLabelProvider(TaskListDialog view) {
        this.view = view;
    }

    public String description(TaskRow element) {
        return element.getTask().getType2().getDescription();
    }

    @Override
    public String getText(Object element) {
        return description((TaskRow) element);
    }

}
