/*
 * Supplier of an OptionSource whose loading may throw ExecutableNotFoundException.
 */
package t3.utils.bookmark;

import app.utils.OptionSource;
import t3.utils.settings.ExecutableNotFoundException;

@FunctionalInterface
public interface ThrowingLoader
{
	OptionSource load( ) throws ExecutableNotFoundException;
}
