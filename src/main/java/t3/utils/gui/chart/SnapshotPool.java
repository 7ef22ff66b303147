package t3.utils.gui.chart;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.scene.Scene;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

/**
 * Pool of offscreen snapshot renderers serving queued scene rendering requests.
 */
public final class SnapshotPool extends Composite {

    /**
     * Renderers free to take a request. Each renderer serves one request at a time.
     */
    private Deque idleRenderers = new ArrayDeque<SnapshotRenderer>();

    /**
     * Used as a stack: push and pop both work at the head, so the newest request is served first.
     */
    private Deque pendingRequests  = new ArrayDeque<RenderRequest>();



    public SnapshotPool(Composite parent) {
        super(parent, SWT.NONE);

        this.setVisible(false);
        this.setSize(0, 0);

        // Fixed at ten renderers, so at most ten captures run at once.
        IntStream.range(0, 10).forEach(x -> idleRenderers.add(new SnapshotRenderer(this)));

    }

    public synchronized CompletableFuture submit(Supplier<? extends Optional<? extends Scene>> imageSupplier, CompletableFuture cancel) {

        // Queues the request
        RenderRequest request = new RenderRequest(this, cancel);
        // A request that is already cancelled is never queued, and its result is never completed.
        if (!request.isCancelled()) {
            request.imageSupplier = imageSupplier;
            pendingRequests.push(request);
            processQueue();
        }
        return request.result;
    }

    /**
     * Dispatches pending requests to idle renderers.
     */
    private synchronized void processQueue() {

        if (!Platform.isFxApplicationThread()) throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");

        // Requests wait here until a renderer is returned by a finished capture.
        if (pendingRequests.isEmpty() || idleRenderers.isEmpty()) return;

        RenderRequest renderRequest = (RenderRequest)pendingRequests.pop();
        final Optional<? extends Scene> image = (Optional<? extends Scene>)renderRequest.imageSupplier.get();
        if (!image.isPresent()) {
            // An empty supplier result completes with null and uses no renderer.
            renderRequest.result.complete(null);
            processQueue();
            return;
        }

        // Let a chance for the request to be cancelled while the image is produced
        if (renderRequest.isCancelled())
        {
            // A request cancelled while its scene was being built is dropped, and its result stays
            // uncompleted.
            processQueue();
            return;
        }

        SnapshotRenderer currentRenderer = (SnapshotRenderer)idleRenderers.pop();
        currentRenderer.setScene(image.get());

        // Render captureImage takes an arbitrary amount of time on a background thread.
        // Once the bytes is created, it gets transferred to the designated consumer
        currentRenderer.captureStableImage().whenComplete((capture, ex) -> {
            try {
                if (ex != null ) {
                    renderRequest.result.completeExceptionally(ex);
                } else {
                    renderRequest.result.complete(capture);
                    // The scene is released only on success. After a failure the renderer keeps it
                    // until its next request.
                    currentRenderer.setScene(null);

                }
            } catch (Exception e) {
                // Completion errors are only logged. The finally block still returns the renderer
                // and drains the queue.
                Logger.error(e, "Unexpected exception while completing rendering task.");
            } finally {
                // Free the renderer
                idleRenderers.push(currentRenderer);
                processQueue();
            }
        });
    }


}
