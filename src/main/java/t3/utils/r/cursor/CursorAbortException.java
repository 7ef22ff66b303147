/*
 * Unchecked error that DocumentFetchTask.run passes to its listener's onError without wrapping it.
 */
package t3.utils.r.cursor;

public class CursorAbortException extends RuntimeException {
	public CursorAbortException(String message, Throwable cause) {
		super(message, cause);
	}
}
