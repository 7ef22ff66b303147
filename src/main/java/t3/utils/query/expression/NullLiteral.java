/*
 * SQL NULL as a literal; one shared NULL instance holds a null value.
 */
package t3.utils.query.expression;

public class NullLiteral extends Literal {
    public static final NullLiteral NULL = new NullLiteral();

    protected NullLiteral() {
        super(null);
    }

    @Override
    public String toString() {
        return "null (NULL)";
    }
}
