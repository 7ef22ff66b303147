package app.utils;

/**
 * Supplier whose get method may throw.
 */
@FunctionalInterface
public interface ThrowingSupplier {
  /**
   * Any Throwable, checked exceptions and errors included, passes to the caller.
   */
  Object get() throws Throwable;
}
