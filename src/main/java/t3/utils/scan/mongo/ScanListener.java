/*
 * Outcome callbacks for a document scan: finished, interrupted or failed.
 */
package t3.utils.scan.mongo;

public abstract interface ScanListener {
	public abstract void onDone();

	public abstract void onInterrupted();

	public abstract void onError();
}
