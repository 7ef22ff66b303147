/*
 * Expression node for a field or table.field name. The constructor strips backtick or bracket
 * quoting, and table and field are split at the first dot. The text form always wraps the name in
 * double quotes. isParentOf provides the prefix test used for nested fields.
 */
package t3.utils.query.expression;

public class Identifier extends Expression {
    protected Identifier(String value) {
        super(unquoteIdentifier(value));
    }

    public String getIdentifier() {
        return (String)getValue();
    }

    public String getTableName() {
        int dot = getIdentifier().indexOf('.');

        // Splits at the first dot only: "t1.a.b" gives table "t1" and field "a.b"; with no dot,
        // the table is the empty string.
        return dot >= 0 ? getIdentifier().substring(0, dot) : "";
    }

    public String getFieldName() {
        int dot = getIdentifier().indexOf('.');

        return dot >= 0 ? getIdentifier().substring(dot + 1) : getIdentifier();
    }

    @Override
    public String toString() {
        return String.format("%s (IDENTIFIER)", quoteIdentifier(getIdentifier()));
    }

    public static String unquoteIdentifier(String quoted) {
        // Backtick quoting also turns doubled backticks into single ones: `a``b` becomes a`b.
        if (isWrappedWith(quoted, "``")) {
            return quoted.substring(1, quoted.length() - 1).replaceAll("``", "`");
        }
        else if (isWrappedWith(quoted, "[]")) {
            return quoted.substring(1, quoted.length() - 1);
        }

        return quoted;
    }

    public static String quoteIdentifier(String unquoted) {
        // Embedded double quotes are doubled: a"b renders as "a""b".
        return String.format("\"%s\"", unquoted.replace("\"", "\"\""));
    }

    @Override
    public void accept(ExpressionTreeVisitor visitor) {
        visitor.visitIdentifier(this);
    }

    /**
     * Compares only the first and last characters against the wrapper's two characters.
     */
    private static boolean isWrappedWith(String value, String wrapper) {
        return value.startsWith(wrapper.substring(0, 1)) && value.endsWith(wrapper.substring(1, 2));
    }

    public boolean isParentOf(Identifier identifier) {
        // Requires a dot after the prefix, so "a" is the parent of "a.b" but not of "ab" or of "a"
        // itself.
        return identifier.getIdentifier().startsWith(getIdentifier() + ".");
    }
}
