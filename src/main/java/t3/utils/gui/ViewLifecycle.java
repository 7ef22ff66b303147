package t3.utils.gui;

/**
 * Visual components with a life cycle that reflect domain state.
 *
 */
public interface ViewLifecycle {

    /**
     * Reflect in the UI the consequences of the past domain updates.
     */
    void refreshView();

    /**
     * @return true if this view can be skipped; true by default
     */
    default boolean isSkippable() {
        return true;
    }

    /**
     * @return true if the view has unsaved changes
     */
    boolean isDirty();

    /**
     * @return false if the view is not valid
     */
    boolean isValid();
}
