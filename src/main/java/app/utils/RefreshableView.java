package app.utils;

/**
 * Adds a refresh method
 */
public interface RefreshableView {

	/**
	 * The one method of the interface; it takes nothing and reports no result.
	 */
	public void refresh();
}
