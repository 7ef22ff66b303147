/*
 * Single-method interface that takes a Runnable; how it runs is up to implementers.
 */
package app.utils.docsview;

public interface UiThreadExecutor {
    public void asyncExecOnUiThread(Runnable task);
}
