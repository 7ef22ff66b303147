/*
 * A buffered color store for one themed object: set or unset keys, then commit them.
 */
package t3.utils.gui.theming;

public interface ThemeTarget {
	
	public void unset(String key);

	public void set(String key, Integer rgb);
	
	public void commit();
	
	public Object getParent();
	
}
