/*
 * Dialog input validator that accepts identifiers made of letters, digits and underscores and not
 * starting with a digit, returning null for valid text and an error message otherwise.
 */
package t3.utils.ui;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

public class FunctionNameValidator implements IInputValidator {

    /**
     * For example, "_x1" passes, while "1x" and "a-b" fail.
     */
    static Pattern namePattern = Pattern.compile("^[_a-zA-Z][_a-zA-Z0-9]*$");

    @Override
    public String isValid(String newText) {
        if (newText.isEmpty()) {
            return "Function name cannot be empty...";
        }

        Matcher matcher = namePattern.matcher(newText);
        if (matcher.matches()) {
            return null;
        }
        else {
            return "The function name \"" + newText + "\" is invalid...";
        }
    }
}
