/*
 * Points at one row of a TaskList by index. getTask reads the list when called, so it reflects
 * later changes to that list.
 */
package t3.f.task.ui;

import app.task.Task;

/** Task row. */
class TaskRow {

    /** Index of the row. */
    private final int rowIndex;
    
    final TaskList list;

    TaskRow(TaskList list, int rowIndex) {
        this.list = list;
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public TaskList getList() {
        return list;
    }

    public Task getTask() {
        return (Task) list.tasks.get(rowIndex);
    }
    
}
