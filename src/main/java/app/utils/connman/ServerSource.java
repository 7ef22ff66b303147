/*
 * Supplies a list of servers; a lambda can implement it.
 */
package app.utils.connman;

import java.util.List;

@FunctionalInterface
public interface ServerSource {
    List getServers();
}
