/*
 * Pairs a runnable with the CompletableFuture that SerialExecutor completes, fails or cancels for
 * it.
 */
package t3.utils.operations;

import java.util.concurrent.CompletableFuture;

@SuppressWarnings("rawtypes")
class Task {
    public final Runnable runnable;
    @SuppressWarnings("unchecked")
	public final CompletableFuture future = new CompletableFuture();

    Task(final Runnable runnable) {
        this.runnable = runnable;
    }
}
