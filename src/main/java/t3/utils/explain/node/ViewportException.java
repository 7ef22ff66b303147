package t3.utils.explain.node;

/**
 * Thrown when a coordinate falls outside a viewport.
 */
public class ViewportException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public ViewportException(String message) {
		super(message);
	}
}
