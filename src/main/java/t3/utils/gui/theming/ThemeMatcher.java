/*
 * Predicate over a ThemeNode, implemented by TypeMatchFilter's type and ancestor checks.
 */
package t3.utils.gui.theming;

public interface ThemeMatcher {
	
	public boolean matches(ThemeNode node);

}
