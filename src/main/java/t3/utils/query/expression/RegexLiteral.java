/*
 * Literal wrapping a compiled java.util.regex Pattern, created by Literal.of or by one factory per
 * SQL pattern operator: LIKE and SIMILAR patterns are translated into a Pattern by their
 * expression classes, while REGEXP text is compiled as written. toString renders the pattern
 * through a shared encoder registry.
 */
package t3.utils.query.expression;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import t3.utils.bson.text.EncoderRegistry;
import t3.utils.bson.text.StringCodecFactory;

public class RegexLiteral extends Literal {

    private static EncoderRegistry registry = StringCodecFactory.createLegacyCompactRegistry();

    protected RegexLiteral(Pattern pattern) {
        super(pattern);
    }

    @Override
    public String toString() {
        return String.format("%s (REGEX)", registry.serialize(getValue()));
    }

    public static RegexLiteral likeLiteral(String pattern, String escape) {
        if (escape != null) {
            // An empty or multi-character ESCAPE is rejected; otherwise its single character is
            // passed on.
            if (escape.length() != 1)
                throw new IllegalArgumentException("ESCAPE should be a single character");
            return new RegexLiteral(
                    new LikeExpression(pattern, escape.charAt(0), true).toPattern());
        } else {
            return new RegexLiteral(
                    new LikeExpression(pattern, true).toPattern());
        }
    }

    public static RegexLiteral regexpLiteral(String pattern, String escape) throws PatternSyntaxException {
        if (escape != null)
            throw new IllegalArgumentException("REGEXP with ESCAPE clause is not supported");
        // Invalid regex syntax surfaces as a PatternSyntaxException from compile.
        return new RegexLiteral(Pattern.compile(pattern));
    }

    public static RegexLiteral similarLiteral(String pattern, String escape) {
        if (escape != null) {
            if (escape.length() != 1)
                throw new IllegalArgumentException("ESCAPE should be a single character");
            return new RegexLiteral(
                    new WildcardLikeExpression(pattern, escape.charAt(0)).toPattern());
        } else {
            // Without ESCAPE, a null escape character is passed.
            return new RegexLiteral(
                    new WildcardLikeExpression(pattern, null).toPattern());
        }
    }
}
