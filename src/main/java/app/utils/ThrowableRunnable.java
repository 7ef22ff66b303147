/*
 * Action like Runnable, except that run may throw any Throwable.
 */
package app.utils;

@FunctionalInterface
public interface ThrowableRunnable {
  void run() throws Throwable;
}
