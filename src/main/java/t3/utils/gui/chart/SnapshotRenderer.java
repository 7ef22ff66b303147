package t3.utils.gui.chart;


import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

import org.apache.mina.core.RuntimeIoException;
import org.apache.sshd.common.digest.MD5;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.fx.chart.embed.swt.ScrollContent;

/**
 * Allows the rendering of JavaFX Scene with thread safety and occurring in a background thread.
 */
public final class SnapshotRenderer {

    /**
     * Hidden canvas owned by this renderer; its scene is what every snapshot captures.
     */
    private final ScrollContent canvas;

    /**
     * Shared by all renderers. PNG encoding, hashing and image conversion run here, off the UI
     * thread.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new CanvasThreadFactory());

    public SnapshotRenderer(Composite hostWindow) {

        canvas = new OffscreenComposite(this, hostWindow, SWT.NONE);
        canvas.setVisible(false);
    }

    /**
     * Creates a 64 bits hash of the byte array.
     * @param bytes Input data to be hashed.
     * @return A 64 bits hash of the input data.
     */
    private static long computeHash(byte[] bytes) {
        try {
            MD5 hash = new MD5();
            hash.init();
            hash.update(bytes, 0, bytes.length);
            // Keeps only the first eight bytes of the MD5 digest, read big-endian, so two
            // different images can still produce the same hash.
            long returns = ByteBuffer.wrap(hash.digest()).getLong(0);
            return returns;
        } catch (Exception e) {
            // Digest failures surface unchecked and fail the capture future through the caller's
            // catch.
            throw new RuntimeException(e);
        }
    }




    /**
     * Encodes a BufferedImage as an array of PNG encoded bytes.
     * @param image The image to be encoded as a PNG bytes array.
     * @return A PNG ancoded bytes array.
     */
    private static byte[] encodePng(BufferedImage image) {
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            ImageIO.write(image, "png", output);
            return output.toByteArray();
        } catch (Exception e) {
            // Encoding errors are rethrown unchecked so the background task fails the capture
            // future.
            throw new RuntimeIoException(e);
        }

    }

    /**
     * Continuously tries to capture a scene until it stabilize.
     * The assumption here is that our scene may change over time,
     * a short instant after the scene has been assigned (notably to
     * allow asynchronously started animations to complete).
     * @return Returns a completable future that returns the stable image.
     */
    public CompletableFuture<byte[]> captureStableImage() {
        if (!Platform.isFxApplicationThread()) throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");;

        CompletableFuture<byte[]> stable = new CompletableFuture<byte[]>();

        captureWhenStable(stable, 0, 0);
        return stable;
    }

    /**
     * Recurses until two consecutive PNGs hash equal or the count passes 5. Starting at count 0,
     * at most seven snapshots are taken, each after a 500 ms delay, so roughly 3.5 s in the worst
     * case.
     */
    private void captureWhenStable(final CompletableFuture<byte[]> stable, final long previousHash, final int iterationCount) {
        // The follow-up call arrives through Display.asyncExec, so this check passes only when the
        // SWT UI thread is also the FX application thread.
        if (!Platform.isFxApplicationThread()) throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");;
        this.snapshotImage().whenComplete((image, ex) -> {
           if (ex != null) {
               stable.completeExceptionally(ex);
               return;
           }
                    executor.submit(() -> {
                        try {
                            // Compute PNG and hash
                            byte[] bytes = encodePng(image);
                            long currentHash = computeHash(bytes);
                            // Returns to the UI thread before the next snapshot or the completion.
                            Display.getDefault().asyncExec(() -> {
                                // The first pass compares against 0, so it almost always takes a
                                // second snapshot.
                                if (currentHash != previousHash && iterationCount <= 5) {
                                    captureWhenStable(stable, currentHash, iterationCount + 1);
                                } else {
                                    stable.complete(bytes);
                                }
                            });
                        } catch (Exception e) {
                            stable.completeExceptionally(e);
                        }
                    });

        });
    }



    /**
     * Takes a snapshot image of the current scene.
     * @return A promise for the snapshot.
     */
    public CompletableFuture<BufferedImage> snapshotImage() {
        if (!Platform.isFxApplicationThread()) throw new IllegalThreadStateException("This method shall only be called inside the main UI thread.");;

        CompletableFuture<BufferedImage> resultFuture = new CompletableFuture<>();

        // Wait for animation complete, just in case the timer coalesce render events (which we need to be sure to render at least once)
            Display.getDefault().timerExec(500, () -> {
                try {
                    // With no scene set this throws, and the catch below turns that into an
                    // exceptional result.
                    final WritableImage image = canvas.getScene().snapshot(null);

                    // Offload image transformation to a background thread
                    executor.submit(() -> {
                        // Only the conversion to BufferedImage runs here; the snapshot itself was
                        // taken on the UI thread.
                        try {
                            // Transforms the image
                            resultFuture.complete(SwingFXUtils.fromFXImage(image, null));
                        } catch (Exception e) {
                            resultFuture.completeExceptionally(e);
                        }
                    });




            } catch (Exception e) {
                resultFuture.completeExceptionally(e);
            }
        });

        return resultFuture;
    }

    public void setScene(Scene scene) {
        // The pool passes null here after each successful capture to release the scene.
        canvas.setScene(scene);
    }













}
