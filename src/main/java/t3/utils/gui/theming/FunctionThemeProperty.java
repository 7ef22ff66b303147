/*
 * Adapts a getter function and a setter consumer into a ThemeProperty. resolveValue wraps the
 * getter's result, which may be null, in an Optional, and applyValue turns an empty Optional back
 * into null for the setter.
 */
package t3.utils.gui.theming;

import com.google.common.base.Function;

import java.util.Optional;
import java.util.function.BiConsumer;

final class FunctionThemeProperty implements ThemeProperty {
	
	final BiConsumer setter;
	final Function getter;
	final String name;
	
	FunctionThemeProperty(BiConsumer setter, Function getter, String name) {
		this.setter = setter;
		this.getter = getter;
		this.name = name;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void applyValue(Object target, Optional value) {
		setter.accept(target, value.orElse(null));
	}

	@Override
	public Optional resolveValue(Object target) {
		return Optional.ofNullable(getter.apply(target));
	}

	@Override
	public String getName() {
		return name;
	}

}
