/*
 * Applies committed values to the weakly held target through ThemeProperty objects looked up by
 * key name. Keys without a property, or a target that has already been collected, are ignored.
 */
package t3.utils.gui.theming;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class PropertyThemeTarget extends AbstractThemeTarget {
	
	private final Map properties;
	private final Map cachedDefaults = new HashMap<>();
	
	public PropertyThemeTarget(Object target, ThemeProperty... properties) {
		this(target, Lists.newArrayList(properties));
	}
	
	public PropertyThemeTarget(Object target, List properties) {
		super(target);
		// Collectors.toMap throws IllegalStateException if two properties share a name.
		this.properties = (Map) ((List<ThemeProperty>) properties).stream().collect(Collectors.toMap(x -> x.getName(), x -> x));
	}

	@Override
	protected final Optional resolveValue(String key) {
		ThemeProperty property = (ThemeProperty) properties.get(key);
		if (property == null)
			return Optional.empty();
		if (targetRef.get() == null)
			return Optional.empty();
		return property.resolveValue(targetRef.get());
	}

	@Override
	protected final void applyValue(String key, Optional value) {
		ThemeProperty property = (ThemeProperty) properties.get(key);
		if (property == null)
			return;
		if (targetRef.get() == null)
			return;
		// The property's current value is captured once, before the first write to that key, so
		// later writes never overwrite this default with themed colors.
		if (!cachedDefaults.containsKey(key))
			cachedDefaults.put(key, resolveValue(key));
		// An empty value falls back to the captured default. For example, an empty value with a
		// cached 0x336699 applies 0x336699; if neither is present, empty is passed on.
		Integer toSet = (Integer) value.orElse(((Optional) cachedDefaults.get(key)).orElse(null));
		property.applyValue(targetRef.get(), Optional.ofNullable(toSet));
	}
	
	@Override
	public void afterCommit() { };

}
