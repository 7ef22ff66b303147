/*
 * Records task progress as ProgressUpdate objects and puts each one on a blocking queue for a
 * consumer to take. It keeps the latest update for each task name, so a later result report
 * changes that same object and queues it again. It draws nothing itself.
 */
package app.utils.connman;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NoOpProgress implements TaskLogger {
	private final BlockingQueue queue = new LinkedBlockingQueue();
	private Map updatesByTask = Collections.synchronizedMap(new HashMap());
	private ProgressUpdate current = null;

	BlockingQueue getQueue() {
		return queue;
	}
	
	@Override
	public void logMessage(String task) {
		ProgressUpdate update = new ProgressUpdate(this, task);
		// A repeated task name replaces the earlier entry, so later log calls reach only the
		// newest update.
		updatesByTask.put(task, update);
		queue.add(update);
		current = update;
	}

	@Override
	public void log(String task, boolean succeeded, Throwable error, boolean skipped) {
		if (task == null) {
			return;
		}
		ProgressUpdate update = (ProgressUpdate) updatesByTask.get(task);
		update.setSucceeded(succeeded).setError(error).setSkipped(skipped);
		queue.add(update);
	}

	@Override
	public String getName() {
		if (current != null) {
			return current.message;
		}
		return null;
	}

	@Override
	public void done() {
		// NOOP
	}

}
