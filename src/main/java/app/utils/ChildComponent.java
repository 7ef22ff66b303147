/*
 * Walks up the SWT parent chain from getParent() and calls refresh() on each ancestor that
 * implements Refreshable, nearest first.
 */
package app.utils;

import org.eclipse.swt.widgets.Composite;

public interface ChildComponent {

    Composite getParent();
    
    default void notifyAncestors() {
        Composite parent = getParent();
        while (parent != null) {
            if (parent instanceof Refreshable) {
                ((Refreshable) parent).refresh();
            }
            parent = parent.getParent();
        }
    }
}
