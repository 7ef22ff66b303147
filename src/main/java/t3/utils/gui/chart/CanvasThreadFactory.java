/*
 * Creates each thread for the snapshot executor in SnapshotRenderer as a NamedThread with one
 * fixed name.
 */
package t3.utils.gui.chart;

import java.util.concurrent.ThreadFactory;

import app.utils.NamedThread;

final class CanvasThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable r) {
        return new NamedThread(r, "t3.utils.gui.javafx.javafx.FxOffscreenCanvas");
    }
}
