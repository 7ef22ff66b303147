package t3.utils.operations;

import com.mongodb.internal.thread.DaemonThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.exception.NullArgumentException;

/**
 * Executor, which serializes Runnables to ensure the Runnables are run in the order they
 * were submitted.
 *
 * <p> Thread safe. </p>
 */
public class SerialExecutor {
    /**
     * Shared by every SerialExecutor instance. Daemon threads do not keep the JVM alive.
     */
    private static final ExecutorService threadPool = 
    		Executors.newCachedThreadPool(new DaemonThreadFactory("3T." + SerialExecutor.class.getSimpleName()));

    private final Object lock = new Object();
    /**
     * At most one task waits at a time. A newer submission replaces it, so only the latest one
     * pending gets run.
     */
    private final AtomicReference<Task> pending = new AtomicReference<>();

    /**
     * Runs under the lock, so tasks of one executor never overlap. The recursive call picks up a
     * task that was submitted while this one ran.
     */
    private void process() {
        synchronized (lock) {
            Task task = pending.getAndSet(null);
            if (task == null) {
                return;
            }
            try {
                task.runnable.run();
                task.future.complete(null); //without this, task.future.get() would block
            } catch (Exception e) {
                task.future.completeExceptionally(e); //without this, task.future.get() would block
            }
        }
        process();
    }

    /**
     * Submit a task to be run. If another task was previously submitted but has yet to start execution
     * it will be cancelled.
     *
     * @param runnable the runnable to be executed asynchronously
     * @return a Future representing pending completion of the Runnable
     */
    public Future<?> submit(final Runnable runnable) {
        if (runnable == null) {
            throw new NullArgumentException();
        }

        Task newTask = new Task(runnable);

        Task previous = pending.getAndSet(newTask);
        if (previous != null) {
            // The replaced task's runnable is never run. cancel(false) makes get() on its
            // future throw CancellationException.
            previous.future.cancel(false);
        }
        // One pool job is submitted per call. Extra jobs that find nothing pending return at
        // once.
        threadPool.submit(this::process);
        return newTask.future;
    }
}
