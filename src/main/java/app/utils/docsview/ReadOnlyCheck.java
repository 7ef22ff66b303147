/*
 * Single-method read-only test whose canWrite is simply its negation.
 */
package app.utils.docsview;

@FunctionalInterface
public interface ReadOnlyCheck {
    public boolean isReadOnly();

    public default boolean canWrite() {
        return !this.isReadOnly();
    }
}
