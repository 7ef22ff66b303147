/*
 * Represents a task that could not be loaded and keeps the given path. It reports no connections,
 * is never ready, does nothing when enqueued or run, and returns null from toMap and copy.
 */
package app.task;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Map;

import t3.f.task.ui.MigrationType;

public class FailedLoadTask extends Task {

    private Path path;

    public FailedLoadTask(String name, Path path) {
        super(name, MigrationType.FAILED_TO_LOAD);
        this.path = path;
    }


    @Override
    public boolean hasConnections() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void enqueue() {

    }

    @Override
    public void run(LocalDateTime startTime) {

    }

    @Override
    protected Map toMap() {
        return null;
    }

    public FailedLoadTask getParentFailed() {
        return null;
    }


    @Override
    public String getSummary() {
        return "The task could not be loaded.";
    }

    public Path getPath() {
        return this.path;
    }

    @Override
    public Task copy() {
        // Copying gives null, so callers of copy must allow for that.
        return getParentFailed();
    }
}
