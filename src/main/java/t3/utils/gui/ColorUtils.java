package t3.utils.gui;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

import app.utils.OperatingSystem;

/**
 * Utilities for querying and adjusting colors.
 */
public class ColorUtils {
	private static final ColorUtils INSTANCE = new ColorUtils();

	private final ColorRegistry colorRegistry = new ColorRegistry();

	private ColorUtils() {
		// prevent instantiation
	}
    
    public static Color getColor(RGB rgb) {
        // The key packs the channels into one number, so each RGB maps to exactly one key; e.g.
        // (12, 34, 56) gives "12034056". Since each channel is 0..255, the packed values never
        // collide.
        String keyname = Integer.toString(rgb.red * 1000000 + rgb.green * 1000 + rgb.blue);
        Color color = INSTANCE.colorRegistry.get(keyname);
        // Only the first request for an RGB puts it in the registry; later calls with the same RGB
        // return the same shared Color, so callers must not dispose it.
        if (null == color) {
            INSTANCE.colorRegistry.put(keyname, rgb);
            color = INSTANCE.colorRegistry.get(keyname);
        }
        
        return color;
    }
    
    public static Color getColorByRgb(int r, int g, int b) {
        RGB rgb = new RGB(r, g, b);
        return getColor(rgb);
    }
    
	/**
	 * Gets a new color based on the given base color with its saturation
	 * scaled by the given factor.
	 *
	 * @param baseColor Base color
	 * @param value Saturation factor
	 * @return Color
	 */
	public static Color adjustSaturation(RGB baseColor, float value) {
		// getHSB returns hue in 0..360 and saturation and brightness in 0..1.
		float[] hsv = baseColor.getHSB();
		// A factor above 1 can push saturation past 1, which the RGB constructor rejects with an
		// exception; keep the factor so the product stays within 0..1.
		RGB modifiedColor = new RGB(hsv[0], hsv[1] * value, hsv[2]);
		return ColorUtils.getColor(modifiedColor);
	}

	/**
     * Gets a new color based on the given base color with its brightness
     * scaled by the given factor.
     *
     * @param baseColor Base color
     * @param value Brightness factor
     * @return Color
     */
    public static Color adjustBrightness(RGB baseColor, float value) {
        float[] hsv = baseColor.getHSB();
        // Same range rule as the saturation variant: brightness times the factor must stay within
        // 0..1.
        RGB modifiedColor = new RGB(hsv[0], hsv[1], hsv[2] * value);
        return ColorUtils.getColor(modifiedColor);
    }
    
    
    /**
     * Blends two RGB colors in HSB space, using ratio: (1-ratio)*lowerBound + ratio*upperBound
     * 
     * @param lowerBound First color
     * @param upperBound Second color
     * @param ratio (between 0 & 1)
     * @return Blended color, or null if the ratio is out of range
     */
    public static Color blend(RGB lowerBound, RGB upperBound, float ratio) { 
        // A ratio of exactly 1 also returns null, so the range actually accepted is 0 <= ratio <
        // 1.
        if (ratio < 0 || ratio >= 1) return null;
        float[] hsv1 = lowerBound.getHSB();
        float[] hsv2 = upperBound.getHSB();
        // Hue is blended linearly, not around the circle: blending hue 350 and hue 10 at 0.5 gives
        // 180, not 0.
        RGB modifiedColor = new RGB((1 - ratio) * hsv1[0] + ratio * hsv2[0], 
                                    (1 - ratio) * hsv1[1] + ratio * hsv2[1], 
                                    (1 - ratio) * hsv1[2] + ratio * hsv2[2]);
        return ColorUtils.getColor(modifiedColor);
    }
    
	/**
	 * Gets the color with same hue and brightness but scaled saturation.
	 *
	 * @param baseColor Base color
	 * @param amount Saturation factor
	 * @return Modified color
	 */
	public static Color adjustSaturation(Color baseColor, float amount) {
		// Same as the RGB overload, but takes the RGB from an existing Color.
		float[] hsv = baseColor.getRGB().getHSB();
		RGB modifiedColor = new RGB(hsv[0], hsv[1] * amount, hsv[2]);
		return getColor(modifiedColor);
	}



	/**
	 * Gets the given color with its saturation reduced to a tenth.
	 */
	public static Color getMutedColor(Color baseColor) {
		return adjustSaturation(baseColor, 0.1f);
	}



	/**
	 * Gets a color that is the average of all colors in the list.
	 *
	 * @param device Device
	 * @param colors List of colors
	 * @return Modified color
	 */
	public static Color averageColor(Device device, List colors) {
		// An empty or null list falls back to the list background system color, which is not from
		// the registry.
		if ((colors == null) || (colors.isEmpty())) {
			return device.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		}
		
		double red = 0;
		double green = 0;
		double blue = 0;

		// Every element must be a Color, or the cast throws.
		for (Iterator it = colors.iterator(); it.hasNext(); ) {
			Color color = (Color) it.next();
			red = red + color.getRed();
			green = green + color.getGreen();
			blue = blue + color.getBlue();
		}

		// Each channel is the rounded mean; e.g. reds 10 and 13 give 11.5, which rounds to 12.
		RGB newRGB = new RGB((int) Math.round(red / colors.size()),
									(int) Math.round(green / colors.size()),
									(int) Math.round(blue / colors.size()));
		return (getColor(newRGB));
	}

    
    
    
    
    
    // the 'generic' colors (for other classes to take)
	public static Color getLightGrayColor() {
		return getColorByRgb(242, 242, 242);
	}
	
	/**
	 * On a Mac this returns the registry light gray; elsewhere it returns the system white.
	 */
	public static Color getDefaultBackgroundColor() {
	    if (OperatingSystem.isMac()) {
	        return getLightGrayColor();
		} else {
	        return Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		}
	}
	
	/**
	 * Only Windows uses a fixed light blue; other platforms use the title background system color.
	 */
	public static Color getSelectionColor() {
	    if (OperatingSystem.isWindows()) {
	        return getColorByRgb(193, 225, 255);
		} else {
	        return Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
		}
	}

    public static Color getDefaultTextColor() {
        if (OperatingSystem.isWindows()) {
            return Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
        } else {
            return Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
        }
    }

}
