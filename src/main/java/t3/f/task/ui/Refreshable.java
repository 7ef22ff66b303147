package t3.f.task.ui;

/**
 * A UI element that can redraw its contents on request.
 */
public interface Refreshable {

    /** Refreshes this object. */
    void onTaskChanged();

}
