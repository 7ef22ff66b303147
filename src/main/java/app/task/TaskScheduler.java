/*
 * Runs a background thread that wakes at each minute boundary. For every whole minute since the
 * last check, it runs fireTasksAt on the display thread, which starts due tasks asynchronously.
 * stop ends the loop through a semaphore; a release made before the loop starts makes its first
 * tryAcquire succeed at once.
 */
package app.task;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.pmw.tinylog.Logger;

import app.utils.AppSupport;
import app.utils.NamedThread;
import app.utils.StudioFeature;
import t3.dataman.mongodb.app.AppContext;
import t3.utils.stats.Telemetry;

public class TaskScheduler {

    public static TaskScheduler instance = new TaskScheduler();

    private NamedThread thread;

    /**
     * Holds no permits, so tryAcquire times out, and acts as the loop's sleep, until stop releases
     * one.
     */
    private Semaphore stopSignal = new Semaphore(0);

    private TaskScheduler() {
    }

    /** Start the scheduler. */
    public void start() {
        thread = new NamedThread(this::run, "TaskScheduler");
        thread.start();
    }

    /** Run the scheduler. */
    private void run() {
        Logger.debug("task scheduler starts");

        // Starts one minute back, so the first pass fires the current minute right away.
        LocalDateTime lastCheckedTime = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES).minus(1, ChronoUnit.MINUTES);
        try {
            /* Immediately check for tasks on the last checked minute */
            long waitSeconds = 0;

            /* Ensure we only check on the minute */
            while (!stopSignal.tryAcquire(waitSeconds, TimeUnit.SECONDS)) {

                LocalDateTime actualTime = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
                LocalDateTime currentTime = actualTime.truncatedTo(ChronoUnit.MINUTES);
                // The clock went backwards. The loop waits a full minute without firing or moving
                // lastCheckedTime.
                if (currentTime.isBefore(lastCheckedTime)) {
                    waitSeconds = 60;
                    continue;
                }

                // Fires each minute passed since the last check once. For example, last 10:00 and
                // now 10:03 fires 10:01, 10:02 and 10:03.
                var n = Duration.between(lastCheckedTime, currentTime).toMinutes();
                for (int i = 0; i < n; ++i) {
                    var checkTime = lastCheckedTime.plus(i + 1, ChronoUnit.MINUTES);
                    AppContext.getDisplay().syncExec(() -> fireTasksAt(checkTime));
                }

                // The next wait is 60 minus the seconds past the minute, so 10:03:15 waits 45
                // seconds.
                lastCheckedTime = currentTime;

                /* Sleep until the next minute starts */
                waitSeconds = 60 - Duration.between(currentTime, actualTime).getSeconds();
            }
        } catch (InterruptedException e) {
        }

        Logger.debug("task scheduler stops");
    }

    /** Stop the scheduler. */
    public void stop() {
        stopSignal.release();
    }

    /**
     * Skips tasks that are not fully ready or have no schedule. Telemetry is logged when a due
     * task is queued on the display, not when it finishes.
     */
    private void fireTasksAt(LocalDateTime currentTime) {

        if (!AppSupport.hasFeature(StudioFeature.TASK_SCHEDULING)) {
            return;
        }

        Logger.debug("scheduling tasks for {}", currentTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));

        // Iterates a fresh copy of the task list taken from TaskManager.
        for (Task task : (List<Task>) TaskManager.getInstance().getTasks()) {
            if (!task.isFullyReady()) {
                continue;
            }
            Schedule schedule = task.getSchedule();
            if (schedule == null) {
                continue;
            }
            if (schedule.isDue(currentTime)) {
                Logger.debug("executing task {}", task.getName());
                AppContext.getDisplay().asyncExec(() -> task.run(currentTime));
                Telemetry.INSTANCE.logTaskExecuted(task.getType2(), true);
            }
        }

    }


}
