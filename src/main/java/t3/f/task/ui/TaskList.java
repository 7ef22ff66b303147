package t3.f.task.ui;

import java.util.List;

/** List of tasks for a table. */
class TaskList {

    /**
     * The list is shared, not copied, so sorting it elsewhere changes which task each row shows.
     */
    List tasks;

    TaskList(List tasks) {
        this.tasks = tasks;
    }

    /** Returns the [row]-th row. */
    TaskRow rowAt(int row) {
        // Rows are created on each call and hold only an index.
        return new TaskRow(this, row);
    }

}
