/*
 * Packs red, green and blue into one int with red in the low byte, and turns such an int back into
 * an SWT Color.
 */
package app.utils;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorUtils {

    /**
     * Each channel is masked to 8 bits first; r=0x12, g=0x34, b=0x56 gives 0x563412.
     */
    public static int packRgb(int r, int g, int b) {
        return (r & 0xff) | ((g & 0xff) << 8) | ((b & 0xff) << 16);
    }

    public static Color toColor(Display device, Integer rgb) {
        // Null means no color and yields null instead of a Color.
        if (rgb == null)
            return null;
        int r = rgb & 0xff;
        int g = rgb >> 8 & 0xff;
        int b = rgb >> 16 & 0xff;
        return new Color(device, r, g, b);
    }
}
