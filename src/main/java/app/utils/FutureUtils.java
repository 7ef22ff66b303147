/*
 * Registers success and failure Consumers on a Guava ListenableFuture through
 * ConsumerFutureCallback; the shorter overloads fill in defaults.
 */
package app.utils;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class FutureUtils {

    public static void addCallback(Executor executor, ListenableFuture future, Consumer t, Consumer exceptionConsumer) {
        Futures.addCallback(future, new ConsumerFutureCallback(t, exceptionConsumer), executor);
    }

    /**
     * Without an exception consumer, failures are silently dropped.
     */
    public static void addCallback(Executor executor, ListenableFuture future, Consumer t) {
        addCallback(executor, future, t, (th) -> { });
    }

    public static void addCallback(ListenableFuture future, Consumer t, Consumer exceptionConsumer) {
        // The direct executor runs the callback on whichever thread completes the future, or at
        // once if the future is already done.
        addCallback(MoreExecutors.directExecutor(), future, t, exceptionConsumer);
    }

    public static void addCallback(ListenableFuture future, Consumer t) {
        addCallback(future, t, (th) -> { });
    }
       
}
