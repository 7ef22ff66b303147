/*
 * Fills the schedule column of the task list. Rows without a schedule show empty text and no icon
 * or tooltip. A scheduled row shows its type name and summary, and adds an error icon and an
 * explanatory tooltip when the TASK_SCHEDULING feature is not available.
 */
package t3.f.task.ui;

import org.eclipse.swt.graphics.Image;

import app.task.Schedule;
import app.utils.AppSupport;
import app.utils.StudioFeature;
import t3.utils.gui.ImageCache;
import t3.utils.tablecolumns.TableColumnLabelProvider;

class ScheduleLabelProvider implements TableColumnLabelProvider {

    final TaskListDialog view;

    ScheduleLabelProvider(TaskListDialog view) {
        this.view = view;
    }

    /**
     * Joins the type name and summary with one space. For example, a type name Daily and a summary
     * at 09:00 give Daily at 09:00.
     */
    public String scheduleText(TaskRow element) {
        Schedule sched = element.getTask().getSchedule();
        if (sched != null) {
            String line1 = String.format("%s %s",
                    sched.getTypeName(),
                    sched.getSummary());
            return line1;
        } else {
            return "";
        }
    }

    /**
     * Null means no icon. The error icon appears only when a schedule exists but the feature check
     * fails, the same condition the tooltip uses.
     */
    public Image scheduleImage(TaskRow element) {
        Schedule sched = element.getTask().getSchedule();
        if (sched == null) {
            return null;
        }
        if (!AppSupport.hasFeature(StudioFeature.TASK_SCHEDULING)) {
            return ImageCache.getImage("/t3/utils/fc/16x16/error.png");
        }
        return null;
    }

    public String scheduleTooltip(TaskRow element) {

        Schedule sched = element.getTask().getSchedule();
        if (sched == null) {
            return null;
        }
        if (!AppSupport.hasFeature(StudioFeature.TASK_SCHEDULING)) {
            return "A scheduling has been set for this task, but task scheduling is not available in your current license.\n\nThis setting has therefore no effect. You can still execute the task manually";
        }
        return null;
    }

    @Override
    public String getToolTipText(Object element) {
        return scheduleTooltip((TaskRow) element);
    }

    @Override
    public Image getImage(Object element) {
        return scheduleImage((TaskRow) element);
    }

    @Override
    public String getText(Object element) {
        return scheduleText((TaskRow) element);
    }

}
