package app.utils;

@FunctionalInterface
public interface ThrowingRunnable2 {
  /**
   * Like Runnable, but run may throw any Throwable, checked ones included.
   */
  void run() throws Throwable;
}
