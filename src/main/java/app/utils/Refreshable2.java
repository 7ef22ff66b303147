package app.utils;

/**
 * Adds a refresh method
 */
public interface Refreshable2 {

	public void refresh();
}
