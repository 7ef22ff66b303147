package t3.utils.gui.theming;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

import t3.utils.ui.SwtUtils;

/**
 * The colors of the running program, read from a theme file:
 * <pre>
 * {
 *   "colors": { "editor.comment": "#3f7f5f", ... },
 *   "rules": [ { "type": "Text", "ancestor": "JsonEditor", "background": "#202020", ... }, ... ]
 * }
 * </pre>
 * "colors" holds named colors that code asks for by key. Each rule gives colors to the targets of
 * a registered type name, optionally only below an ancestor of another type name; a later rule
 * overrides an earlier one. Targets are found by the registered resolvers.
 */
public final class Theme {

	/**
	 * The only instance, since the constructor is private.
	 */
	public static final Theme current = new Theme();
	// The same theme under the other names its users read it by.
	public static final Theme colors = current;
	public static final Theme INSTANCE = current;

	/**
	 * Maps a type name to its class. Registering a name again replaces the class.
	 */
	private final Map<String, Class> types = new HashMap<>();
	private final List<ThemeResolver> resolvers = new ArrayList<>();
	private final Map<String, RGB> namedColors = new HashMap<>();
	private final List<Rule> rules = new ArrayList<>();

	private Theme() {
	}

	/**
	 * Forgets the registered types, resolvers, colors and rules.
	 */
	public static void clear() {
		// Locks current, which is the same monitor the synchronized instance methods use.
		synchronized (current) {
			current.types.clear();
			current.resolvers.clear();
			current.namedColors.clear();
			current.rules.clear();
		}
	}

	public synchronized void registerType(Class type, String name) {
		types.put(name, type);
	}

	public synchronized void addResolver(ThemeResolver resolver) {
		resolvers.add(resolver);
	}

	/**
	 * Reads a theme file. Its colors and rules come in addition to those already read. A type name
	 * that was not registered throws IllegalArgumentException.
	 */
	public synchronized void load(String json) {
		// Input whose top level is not a JSON object fails here, before anything is read.
		JsonObject root = JsonParser.parseString(json).getAsJsonObject();
		if (root.has("colors")) {
			for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("colors").entrySet()) {
				// A key that is already known gets the later file's color.
				namedColors.put(entry.getKey(), SwtUtils.intToRgb(parseColor(entry.getValue().getAsString())));
			}
		}
		if (root.has("rules")) {
			for (JsonElement element : root.getAsJsonArray("rules")) {
				JsonObject rule = element.getAsJsonObject();
				// An absent type or ancestor goes to the filter as null. An unknown name throws
				// here, and the colors and earlier rules of this file stay loaded.
				Class type = rule.has("type") ? typeOf(rule.get("type").getAsString()) : null;
				Class ancestor = rule.has("ancestor") ? typeOf(rule.get("ancestor").getAsString()) : null;
				// Insertion order keeps the file's order of values, so they are set on the target
				// in that order.
				Map<String, Integer> values = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> entry : rule.entrySet()) {
					if (!entry.getKey().equals("type") && !entry.getKey().equals("ancestor")) {
						// A JSON null is kept as a null value and passed to the target's set. For
						// JavaFX nodes that removes the background or resets the text to black.
						values.put(entry.getKey(), entry.getValue().isJsonNull() ? null : parseColor(entry.getValue().getAsString()));
					}
				}
				// Rules are appended, so in applyTo a later rule sets its values after an earlier
				// one and overrides it.
				rules.add(new Rule(new TypeMatchFilter(this, type, ancestor), values));
			}
		}
	}

	/**
	 * Gives the target the values of every rule that matches it. Objects that no resolver handles
	 * are left alone.
	 */
	public synchronized void applyTo(Object target) {
		// Without rules, the target is not resolved at all.
		if (rules.isEmpty()) {
			return;
		}
		Optional<ThemeNode> node = nodeOf(target);
		if (!node.isPresent()) {
			return;
		}
		ThemeTarget themeTarget = node.get().getTarget();
		// Every matching rule is applied in load order, so the last rule that sets a property
		// wins.
		for (Rule rule : rules) {
			if (rule.matcher.matches(node.get())) {
				rule.values.forEach(themeTarget::set);
			}
		}
		// Committed once, after all rules have set their values.
		themeTarget.commit();
	}

	/**
	 * The named color, or the default when the theme has none under that key.
	 */
	public synchronized Color getColor(String key, Color defaultColor) {
		RGB rgb = namedColors.get(key);
		return rgb == null ? defaultColor : SwtUtils.toSwtColor(rgb);
	}

	public synchronized Color getColor(String key, RGB defaultColor) {
		// Unlike the other overload, a missing key converts the RGB default into a color.
		return SwtUtils.toSwtColor(namedColors.getOrDefault(key, defaultColor));
	}

	private Optional<ThemeNode> nodeOf(Object target) {
		if (target == null) {
			return Optional.empty();
		}
		for (ThemeResolver resolver : resolvers) {
			Optional resolved = resolver.resolve(target);
			if (resolved.isPresent()) {
				ThemeTarget themeTarget = (ThemeTarget) resolved.get();
				// Parents resolve recursively up to a null or unresolved parent. Each object takes
				// the first resolver that handles it, so the order of addResolver matters.
				ThemeNode parent = nodeOf(themeTarget.getParent()).orElse(null);
				return Optional.of(new ThemeNode(target, themeTarget, parent));
			}
		}
		return Optional.empty();
	}

	private Class typeOf(String name) {
		Class type = types.get(name);
		if (type == null) {
			throw new IllegalArgumentException("Unknown theme type '" + name + "'");
		}
		return type;
	}

	/**
	 * "#rrggbb" to a packed 0xRRGGBB value.
	 */
	private static Integer parseColor(String color) {
		// The leading "#" is optional. For example, "#3f7f5f" gives 0x3F7F5F, which is 4161375.
		// Text that is not hex throws NumberFormatException.
		return Integer.parseInt(color.startsWith("#") ? color.substring(1) : color, 16);
	}

	private static final class Rule {
		final ThemeMatcher matcher;
		final Map<String, Integer> values;

		Rule(ThemeMatcher matcher, Map<String, Integer> values) {
			this.matcher = matcher;
			this.values = values;
		}
	}
}
