/*
 * Turns a collection of plain Futures into one ListenableFuture that completes with null once
 * every input has finished, whether normally, by failure or by cancellation. Each input is adapted
 * to a ListenableFuture, and a shared countdown decremented by its listener completes the result
 * when it reaches zero.
 */
package app.utils;

import com.google.common.util.concurrent.JdkFutureAdapters;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class FutureCombiner {
    public static ListenableFuture combineFutures(final Collection<Future> futures) {
        final List<ListenableFuture> listenableFutures = futures.stream().map(JdkFutureAdapters::listenInPoolThread).collect(Collectors.toList());
        final SettableFuture<Void> supFut = SettableFuture.create();
        // A single-thread executor runs every listener, and whichever listener brings the count to
        // zero shuts it down.
        final AtomicInteger completed = new AtomicInteger(listenableFutures.size());
        final ExecutorService ex = Executors.newSingleThreadExecutor();
        for (final ListenableFuture<Object> fut : listenableFutures) {
            fut.addListener(() -> {
                if (completed.decrementAndGet() == 0) {
                    supFut.set(null);
                    ex.shutdown();
                }
            }, ex);
        }
        // With no futures no listener ever runs, so the result is completed and the executor shut
        // down here.
        if (listenableFutures.isEmpty()) {
            supFut.set(null);
            ex.shutdown();
        }
        return supFut;
    }
}
