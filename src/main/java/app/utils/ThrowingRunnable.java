/*
 * Callback like Runnable whose run method may throw checked exceptions.
 */
package app.utils;

@FunctionalInterface
public interface ThrowingRunnable {

	public void run() throws Exception;
}
