package app.utils.docsview;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.utils.NamedThread;

/**
 * Watches a running task and reports its progress to the view, as elapsed time out of the
 * expected total, while the view still shows the task's step. Stops once the task is done or the
 * view is gone.
 */
public final class TaskMonitor implements Runnable {
    /**
     * Poll period: the first check runs 500 ms after creation, then one runs every 500 ms.
     */
    private static final long INTERVAL_MS = 500;

    /**
     * One shared thread serves all monitors, so a slow run delays every other monitor's poll.
     */
    private static final ScheduledExecutorService timer =
        Executors.newSingleThreadScheduledExecutor(NamedThread.newThreadFactory("task monitor thread"));

    private final ProgressCallback callback;
    private final Cancelable task;
    private final Future handle;
    /**
     * Volatile because setCurrentStep writes it from another thread while the timer thread reads
     * it.
     */
    private volatile OperationHandle step;
    private ScheduledFuture<?> poll;

    private TaskMonitor(ProgressCallback callback, Cancelable task, Future handle, OperationHandle step) {
        this.callback = callback;
        this.task = task;
        this.handle = handle;
        this.step = step;
    }

    public static TaskMonitor create(ProgressCallback callback, Cancelable task, Future handle, OperationHandle step) {
        TaskMonitor monitor = new TaskMonitor(callback, task, handle, step);
        // The 500 ms initial delay leaves create time to store poll before run can cancel it.
        monitor.poll = timer.scheduleAtFixedRate(monitor, INTERVAL_MS, INTERVAL_MS, TimeUnit.MILLISECONDS);
        return monitor;
    }

    public static TaskMonitor monitor(ProgressCallback callback, Cancelable task, Future handle, OperationHandle step) {
        return create(callback, task, handle, step);
    }

    /**
     * The step of a chain that runs now; progress counts for it.
     */
    public void setCurrentStep(OperationHandle step) {
        this.step = step;
    }

    @Override
    public void run() {
        // Stops polling for good once the task ends or the view is disposed; false lets a tick
        // already running finish.
        if (handle.isDone() || callback.isDisposed()) {
            poll.cancel(false);
            return;
        }
        // Not started yet: skip this tick but keep polling.
        if (!task.hasStarted()) {
            return;
        }
        final long elapsed = task.getElapsed();
        // Total is elapsed plus remaining; for example, 3 elapsed and 1 remaining give 4.
        final long total = elapsed + task.getRemaining();
        // The step is read once, so the UI check matches the values measured in this tick.
        final OperationHandle current = step;
        callback.asyncExecOnUiThread(() -> {
            // Checked again on the UI thread, because the view may be disposed or the step changed
            // since the tick.
            if (!callback.isDisposed() && callback.isCurrentOperation(current)) {
                callback.updateProgress(elapsed, total);
            }
        });
    }
}
