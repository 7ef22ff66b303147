/*
 * Holds one snapshot job for SnapshotPool: the scene supplier, the future handed to the caller,
 * and an optional future whose cancellation cancels the job.
 */
package t3.utils.gui.chart;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

class RenderRequest {

     public Supplier imageSupplier;

     public CompletableFuture result;

    private CompletableFuture cancelFuture;

     final SnapshotPool pool;

     public RenderRequest(SnapshotPool pool, CompletableFuture cancellable) {
         this.pool = pool;
         result  = new CompletableFuture();
         cancelFuture = cancellable;
     }

     public boolean isCancelled() {
         // A null cancel future means the request can never be cancelled.
         return cancelFuture != null && cancelFuture.isCancelled();
    }
}
