package t3.utils.text;

import org.eclipse.swt.widgets.Text;

/**
 * Helpers for text fields.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /**
     * Puts the caret at the offset, with no text selected.
     */
    public static void setCaretOffset(Text text, int offset) {
        text.setSelection(offset);
    }

    /**
     * Settles a number field: text that is not a whole number is replaced by the fallback.
     */
    public static void commit(Text text, int fallback) {
        int number;
        try {
            // Surrounding spaces are ignored. Empty text, decimals like "4.2" and values outside
            // the int range all take the fallback.
            number = Integer.parseInt(text.getText().trim());
        } catch (NumberFormatException e) {
            number = fallback;
        }
        // The text is always rewritten, so " 42 " becomes "42" and "007" becomes "7".
        text.setText(Integer.toString(number));
    }
}
