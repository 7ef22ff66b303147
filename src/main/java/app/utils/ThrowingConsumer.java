/*
 * Consumer of one Object whose accept may throw any Throwable.
 */
package app.utils;

@FunctionalInterface
public interface ThrowingConsumer {
  void accept(Object item) throws Throwable;
}
