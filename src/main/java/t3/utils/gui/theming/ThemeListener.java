/*
 * Callback that ThemeManager runs after any change to the default or override color.
 */
package t3.utils.gui.theming;

public interface ThemeListener {

	public void update();
	
}
