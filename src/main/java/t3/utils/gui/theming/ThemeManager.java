/*
 * Holds a global default color and a temporary override, and getColor prefers the override. Each
 * color mutator then notifies every registered listener while holding the class lock. initialize
 * resets Theme.current, registers the SWT types and bindings, and loads the dark theme file if a
 * theme color is stored in settings; that color also becomes the default. Otherwise it loads the
 * native theme file. Finally it hooks the display's skin events.
 */
package t3.utils.gui.theming;

import com.google.common.io.Resources;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.mina.util.IdentityHashSet;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.settings.AppSettings;

public class ThemeManager {
	
	private static RGB defaultColor;
	private static RGB overrideColor;
	/**
	 * The set compares by identity, so adding the same listener instance twice keeps one entry. No
	 * method removes a listener.
	 */
	private static final Set listeners = new IdentityHashSet<>();
	
	public synchronized static void setOverrideColor(RGB override) {
		overrideColor = override;
		update();
	}
	
	public synchronized static RGB getColor() {
		return Optional.ofNullable(overrideColor).orElse(defaultColor);
	}
	
	public synchronized static void clearOverrideColor() {
		overrideColor = null;
		update();
	}
	
	public synchronized static void commitOverrideColor() {
		// If no override is set, this makes the default null.
		defaultColor = overrideColor;
		overrideColor = null;
		update();
	}
	
	public synchronized static void setDefaultColor(RGB defaultColor) {
		ThemeManager.defaultColor = defaultColor;
		update();
	}
	
	public synchronized static void addListener(ThemeListener listener) {
		listeners.add(listener);
	}
	
	private static synchronized void update() {
		// Listeners run under the class lock; because the lock is reentrant, a listener that calls
		// back into ThemeManager on the same thread does not block.
		listeners.forEach((Consumer<ThemeListener>) ThemeListener::update);
	}

	public static void initialize(Display display) {
		Theme.clear();
		ThemeSetup.registerDefaults(Theme.current);
		ThemeBindings.bind(Theme.current);
		
		try {
			Optional color = AppSettings.getInstance().getThemeColor();
			String themeResource;
			if (color.isPresent()) {
				setDefaultColor((RGB) color.get());
				themeResource = "t3/utils/gui/dark-theme.json";
			} else {
				themeResource = "t3/utils/gui/native-theme.json";
			}
			Logger.info("Loading theme file at '" + themeResource + "'.");
			Theme.current.load(Resources.toString(Resources.getResource(themeResource), StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.error(e, "Could not load theme resource.");
		}
		
		ThemeSetup.addDisplayListener(display);
	}
	
	/**
	 * Reads the settings on each call rather than the color fields, so setting an override does
	 * not change the result.
	 */
	public static boolean isDarkTheme() {
		return AppSettings.getInstance().getThemeColor().isPresent();
	}

}
