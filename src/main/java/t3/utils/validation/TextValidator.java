package t3.utils.validation;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * Refuses edits of a text field or combo box that would leave text that is not a whole number
 * of zero or more; an empty field is allowed.
 */
public class TextValidator implements VerifyListener {

    /**
     * An empty string counts as valid, so a field may be cleared. Character.isDigit decides which
     * characters are digits.
     */
    public boolean isValid(String text) {
        return text.isEmpty() || text.chars().allMatch(Character::isDigit);
    }

    @Override
    public void verifyText(VerifyEvent e) {
        String old;
        if (e.widget instanceof Combo) {
            old = ((Combo) e.widget).getText();
        } else if (e.widget instanceof Text) {
            old = ((Text) e.widget).getText();
        } else {
            // Other widgets are not checked, and doit is left as the event gave it.
            return;
        }
        // Clamped to the current length so that substring cannot throw when the bounds reach past
        // the end.
        int start = Math.min(e.start, old.length());
        int end = Math.min(e.end, old.length());
        // Checks the text as it would be after the edit. For example, typing "a" at 1 in "12"
        // gives "1a2", which is refused.
        e.doit = isValid(old.substring(0, start) + e.text + old.substring(end));
    }
}
