package app.utils.connman;

/** Task communication interface that passes messages from the task to the UI */
public interface TaskLogger
{
	String getName();
	
	void log(String message, boolean done, Throwable defect, boolean newLine);
	
	void logMessage(String message);
	
	void done();
	
	default boolean isCancelled() { return false; }
	
	/** Log a message with an optional throwable for a defect */
	default void logError(String message, Throwable defect, boolean newLine)
	{
		log(message,false, defect, newLine);
	}
	
	default void logWithFlags(String message, boolean done, boolean newLine)
	{
		log(message, done, null, newLine);
	}
	
	/**
	 * Unlike finishWithMessage, this logs completion first and does not call done().
	 */
	default void failWithMessage(String message)
	{
		markDone();
		logMessage(message);
	}
	
	default void finishWithMessage(String message)
	{
		// The message is logged before the completion flag, and done() is called last.
		logMessage(message);
		markDone();
		done();
	}

	/** Log the task name and optionally flag the task as completed */
	default TaskLogger logResult(final boolean done, final Throwable defect, final boolean newLine)
	{
		// The entry always carries the task name rather than a custom message.
		log(getName(), done, defect, newLine);
		return this;
	}

	/** Log the task name without flagging the task as completed */
	default TaskLogger logSuccess()
	{
		return logResult(false, null, false);
	}
	
	default TaskLogger logException(Throwable defect)
	{
		return logResult(false, defect, false);
	}
	
	/** Log the task name and flag the task as completed */
	default TaskLogger markDone()
	{
		return logResult(true, null, false);
	}
	
	/** Log the task name on a new line and optionally flag the task as completed */
	default TaskLogger logOutcome(boolean done, Throwable defect)
	{
		return logResult(done, defect, true);
	}
}
