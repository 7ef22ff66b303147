/*
 * ChildComponent.notifyAncestors calls refresh on ancestors implementing this.
 */
package app.utils;

public interface Refreshable {

    void refresh();
}
