/*
 * Finds the ThemeTarget for an object, or empty if this resolver does not handle that object.
 */
package t3.utils.gui.theming;

import java.util.Optional;

public interface ThemeResolver {
	
	public Optional resolve(Object target);

}
