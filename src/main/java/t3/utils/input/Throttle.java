package t3.utils.input;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.widgets.Text;

/**
 * Reads whole numbers from text fields. A value that cannot be used is replaced in the field by
 * the nearest usable one, and the field's decoration tells the user why.
 */
public final class Throttle {

    private Throttle() {
    }

    /**
     * Reads a number of zero or more. Text that is not a number becomes 0.
     */
    public static int readInt(Text text, ControlDecoration decoration) {
        // The fallback 0 equals min, and max is Integer.MAX_VALUE, so only negative numbers are
        // clamped, up to 0.
        return read(text, decoration, 0, Integer.MAX_VALUE, 0);
    }

    /**
     * Reads a number from 1 to max. Text that is not a number becomes max.
     */
    public static int readBoundedInt(Text text, ControlDecoration decoration, int max) {
        // With max 10, "0" becomes 1, "25" becomes 10 and "abc" becomes 10.
        return read(text, decoration, 1, max, max);
    }

    /**
     * Reads a number from min to max. Text that is not a number becomes fallback, itself kept in
     * range.
     */
    public static int validateRange(Text text, int fallback, int min, int max) {
        // With a fallback of 50 and a range of 1 to 10, bad text becomes 10. No decoration is
        // shown.
        return read(text, null, min, max, clamp(fallback, min, max));
    }

    static int read(Text text, ControlDecoration decoration, int min, int max, int fallback) {
        // " 5 " reads as 5. Empty text, or a number beyond the int range such as "99999999999",
        // fails to parse and takes the fallback, not a bound.
        String raw = text.getText().trim();
        int value;
        String problem = null;
        try {
            value = Integer.parseInt(raw);
            if (value < min || value > max) {
                problem = String.format("The value must be between %d and %d", min, max);
                value = clamp(value, min, max);
            }
        } catch (NumberFormatException e) {
            problem = "The value must be a whole number";
            value = fallback;
        }
        if (problem != null) {
            // The field is rewritten only on a problem, so valid text keeps its original spacing.
            text.setText(String.valueOf(value));
        }
        if (decoration != null) {
            if (problem != null) {
                decoration.setImage(FieldDecorationRegistry.getDefault()
                    .getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage());
                decoration.setDescriptionText(problem);
                decoration.show();
            } else {
                // Hiding on valid input clears a warning left by an earlier read.
                decoration.hide();
            }
        }
        return value;
    }

    /**
     * When min is greater than max, the result is always min.
     */
    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
