/*
 * Supplies SWT fonts per FontType and Display, plus the platform's system font family and size.
 * Defaults are chosen per OS once in the static block, and overrides from setFontOverride replace
 * them. getFont lazily builds a FontRegistry per type and display, seeding it with defaults and
 * then overrides, and setFontOverride also pushes new data into registries already built, so an
 * override applies whether it is set before or after the first getFont.
 */
package t3.utils.gui;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javafx.scene.control.Label;
import javafx.scene.text.Font;

import javax.swing.plaf.FontUIResource;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import app.utils.OperatingSystem;
import app.utils.Reflection;
import t3.utils.settings.AppSettings;

public class FontManager {

  /**
   * Null until ensureSystemFontLoaded runs; it doubles as the loaded flag, and systemFontSize is
   * only meaningful once it is set.
   */
  private static String systemFontFamily;
  private static float systemFontSize;
  /**
   * FontType to FontData[] for every type, fixed after class initialization.
   */
  private static final Map defaultFontData;
  /**
   * FontType to a one-element FontData[]; entries here win over defaultFontData.
   */
  private static final Map overrideFontData;
  /**
   * FontType to a map from Display to the FontRegistry built for that type and display.
   */
  private static final Map registries;

  public static float getSystemFontSize() {
    ensureSystemFontLoaded();
    return systemFontSize;
  }

  public static String getSystemFontFamily() {
    ensureSystemFontLoaded();
    return systemFontFamily;
  }

  private static void ensureSystemFontLoaded() {
    if (systemFontFamily != null) return;

    // On macOS the family comes from the Aqua control font through reflection, while the size is
    // read from a JavaFX Label; any failure is logged and leaves the family null for the fallback
    // below.
    if (SystemUtils.IS_OS_MAC) {
      try {
        var f = (FontUIResource) Reflection.invokeStaticMethod("com.apple.laf.AquaFonts", "getControlTextSmallFont");
        systemFontFamily = f.getFamily();
        systemFontSize = (float) new Label().getFont().getSize();
      } catch (Exception e) {
        Logger.error(e, "Could not determine system font. Using AWT fallback.");
      }
    }

    if (systemFontFamily == null) {
      Font label = new Label().getFont();
      systemFontFamily = label.getFamily();
      systemFontSize = (float) label.getSize();
    }
  }

  /**
   * Returns a collection of default fonts to use.
   */
  private static Map createDefaultFonts() {
    var map = new EnumMap<FontType, FontData[]>(FontType.class);

    // Windows gets Consolas 10, Linux Monospace 9, and other systems the JFace text font's data;
    // the two types below use the same choice.
    map.put(FontType.EDITOR_FONT,
        OperatingSystem.isWindows() ? new FontData[]{new FontData("Consolas", 10, SWT.NORMAL)}
            : OperatingSystem.isLinux() ? new FontData[]{new FontData("Monospace", 9, SWT.NORMAL)}
            : JFaceResources.getFont(JFaceResources.TEXT_FONT).getFontData());
    map.put(FontType.INLINE_HELP_EXAMPLE_CODE_FONT,
        OperatingSystem.isWindows() ? new FontData[]{new FontData("Consolas", 10, SWT.NORMAL)}
            : OperatingSystem.isLinux() ? new FontData[]{new FontData("Monospace", 9, SWT.NORMAL)}
            : JFaceResources.getFont(JFaceResources.TEXT_FONT).getFontData());
    map.put(FontType.EXPLAIN_RENDERING_FONT,
        OperatingSystem.isWindows() ? new FontData[]{new FontData("Consolas", 10, SWT.NORMAL)}
            : OperatingSystem.isLinux() ? new FontData[]{new FontData("Monospace", 9, SWT.NORMAL)}
            : JFaceResources.getFont(JFaceResources.TEXT_FONT).getFontData());

    return map;
  }

  private static Map createRegistries() {
    var map = new EnumMap<FontType, Map<Display, FontRegistry>>(FontType.class);
    // Every type gets an empty map here, so registries.get(type) never returns null in getFont.
    for (FontType font : FontType.values()) {
      map.put(font, new HashMap<>());
    }

    return map;
  }

  static {
    defaultFontData = createDefaultFonts();
    overrideFontData = new EnumMap(FontType.class);
    registries = createRegistries();
  }

  /**
   * Sets a font override for the given font type.
   * @param type the font to override
   * @param font font information
   */
  public static void setFontOverride(FontType type, FontData font) {
    overrideFontData.put(type, new FontData[]{font});

    if (registries.containsKey(type)) {
      for (FontRegistry registry : ((Map<Display, FontRegistry>) registries.get(type)).values()) {
        registry.put(type.name(), new FontData[]{font});
      }
    }
  }

  /**
   * Returns the font of the given type for a display, creating the display's font registry on first use.
   */
  public static org.eclipse.swt.graphics.Font getFont(FontType type, Display display) {
    var forDisplay = ((Map<Display, FontRegistry>) registries.get(type));

    FontRegistry registry;
    // Each type keeps its own registry per display, even though every registry holds entries for
    // all types; only this type's entry is read from it.
    if (forDisplay.containsKey(display)) {
      registry = forDisplay.get(display);
    } else {
      registry = new FontRegistry(display);

      // Install all fonts
      for (Map.Entry<FontType, FontData[]> en : ((Set<Map.Entry<FontType, FontData[]>>) defaultFontData.entrySet())) {
        // Skipping overridden types here and adding the overrides afterwards gives overrides
        // precedence.
        if (overrideFontData.containsKey(en.getKey())) continue;
        registry.put(en.getKey().name(), en.getValue());
      }

      // Install fonts that are overridden
      for (Map.Entry<FontType, FontData[]> en : ((Set<Map.Entry<FontType, FontData[]>>) overrideFontData.entrySet())) {
        registry.put(en.getKey().name(), en.getValue());
      }

      forDisplay.put(display, registry);
    }

    return registry.get(type.name());
  }

  /**
   * Load font settings for the framework into this class.
   */
  public static void loadEditorFontFromPrefs() {
    String fontName = AppSettings.getInstance().getEditorFontName();
    int fontStyle = AppSettings.getInstance().getEditorFontStyle();
    int fontHeight = AppSettings.getInstance().getEditorFontHeight();

    // No useful settings set, assume settings are empty
    if (Strings.nullToEmpty(fontName).trim().isEmpty()
        || fontStyle < 0
        || fontHeight < 0) return;

    setFontOverride(FontType.EDITOR_FONT, new FontData(fontName, fontHeight, fontStyle));
  }

  public static org.eclipse.swt.graphics.Font resolveFont(org.eclipse.swt.graphics.Font font) {
    return null;
  }
}
