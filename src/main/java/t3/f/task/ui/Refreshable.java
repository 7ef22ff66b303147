package t3.f.task.ui;

/**
 * A UI element that can redraw its contents on request.
 */
public interface Refreshable {

    /** Called after the task this tab was opened for was renamed or deleted. */
    void onTaskChanged();

}
