/*
 * AutoCloseable resource that can also report whether it is already closed.
 */
package app.utils.connman;

public interface CloseableHandle extends AutoCloseable {
    boolean isClosed();
}
