package t3.utils.query.expression;

import java.util.regex.Pattern;

/**
 * Checks whether a field name is a simple identifier
 */
public class IdentifierPatterns {
    /**
     * A simple identifier starts with a letter followed by letters, digits or underscores, so a
     * leading underscore or a dot fails.
     */
    private static Pattern identifierPattern = Pattern.compile("^[A-Za-z][a-zA-Z_0-9]*$");

    public static boolean isSimpleIdentifier(String field) {
        return identifierPattern.matcher(field).matches();
    }
}
