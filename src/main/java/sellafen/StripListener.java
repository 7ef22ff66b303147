/*
 * Change callbacks for strip models; each defaults to doing nothing.
 */
package sellafen;

public interface StripListener {

    default void onItemsChanged() {
    }

    default void onStateChanged() {
    }

    default void onSelectionChanged() {
    }
}
