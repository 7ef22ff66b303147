/*
 * Holds one task's message and its outcome. The outcome fields stay null until a result is logged,
 * and the setters return the same object so calls can be chained.
 */
package app.utils.connman;

public class ProgressUpdate {
	public final String message;
	/**
	 * Null means no result yet, which the dialog shows as In progress.
	 */
	public Boolean succeeded;
	public Throwable error;
	public Boolean skipped;
	public boolean finished;
	final NoOpProgress owner;

	ProgressUpdate(NoOpProgress owner, String message) {
		this.owner = owner;
		this.succeeded = null;
		this.error = null;
		this.skipped = null;
		this.finished = false;
		this.message = message;
	}

	ProgressUpdate setSucceeded(Boolean succeeded) {
		this.succeeded = succeeded;
		return this;
	}
	
	ProgressUpdate setError(Throwable error) {
		this.error = error;
		return this;
	}
	
	ProgressUpdate setSkipped(boolean skipped) {
		this.skipped = skipped;
		return this;
	}

	ProgressUpdate setFinished(boolean finished) {
		this.finished = finished;
		return this;
	}

	@Override
	public String toString() {
	    // Appends the error's message only when an error is set.
	    return "ProgressUpdate: " + (this.error == null ? this.message : (this.message + " " + this.error.getMessage())); 
	}
}
