/*
 * A named color slot on a target object that can be read and written. create builds one from a
 * getter and a setter.
 */
package t3.utils.gui.theming;

import com.google.common.base.Function;

import java.util.Optional;
import java.util.function.BiConsumer;

public interface ThemeProperty {
	
	public void applyValue(Object target, Optional value);

	public Optional resolveValue(Object target);

	public String getName();

	public static ThemeProperty create(String name, Function getter, BiConsumer setter) {
		// The constructor takes the setter first, the reverse of create's parameter order.
		return new FunctionThemeProperty(setter, getter, name);
	}
	
}
