/*
 * Shows a status icon and a tooltip for each task row, with no text. The checks run in a fixed
 * order and the first match wins: failed load, then missing license, then missing connections,
 * otherwise ready.
 */
package t3.f.task.ui;

import org.eclipse.swt.graphics.Image;

import app.task.FailedLoadTask;
import app.task.Task;
import t3.utils.tablecolumns.TableColumnLabelProvider;

class StatusLabelProvider implements TableColumnLabelProvider {

    final TaskListDialog view;

    StatusLabelProvider(TaskListDialog view) {
        this.view = view;
    }

    public String statusText(TaskRow element) {
        return "";
    }

    /**
     * A FailedLoadTask is checked first, so its license and connections are never consulted. A
     * task that is both unlicensed and missing connections shows the lock icon.
     */
    public Image statusImage(TaskRow element) {
        Task task = element.getTask();
        if (task instanceof FailedLoadTask) {
            return TaskListDialog.bulletRedIcon16;
        }
        if (!task.isFullyLicensed()) {
            return TaskListDialog.lockedIcon16;
        }
        if (!task.hasConnections()) {
            return TaskListDialog.linkBreakIcon16;
        }
        return TaskListDialog.tickIcon16;
    }

    /**
     * Uses the same order as statusImage, so icon and tooltip always agree. A failed load shows
     * the task's own summary.
     */
    public String statusTooltip(TaskRow element) {
        Task task = element.getTask();
        if (task instanceof FailedLoadTask) {
            return element.getTask().getSummary();
        }
        if (!task.isFullyLicensed()) {
            return "This task cannot be edited or executed with your current license.";
        }
        if (!task.hasConnections()) {
            return "One or more saved connections no longer exist. Please review this Task.";
        }
        return "This task is ready to be executed.";
    }

    @Override
    public String getToolTipText(Object element) {
        return statusTooltip((TaskRow) element);
    }

    @Override
    public Image getImage(Object element) {
        return statusImage((TaskRow) element);
    }

    @Override
    public String getText(Object element) {
        return statusText((TaskRow) element);
    }

}
