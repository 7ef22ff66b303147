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
}
