/*
 * LIKE expression that sets the parent's wildcard characters to * and ? and compiles the regex
 * body built by the parent.
 */
package t3.utils.query.expression;

import java.util.regex.Pattern;

public class WildcardLikeExpression extends LikeExpression {
    public WildcardLikeExpression(String pattern, Character escapeCharacter) {
        super(pattern, escapeCharacter, false);

        // These assignments run after the parent constructor, so they replace whatever wildcards
        // it set.
        this.anyCharWildcard = '*';
        this.singleCharWildcard = '?';
    }

    @Override
    public Pattern toPattern() {
        // Compiled with default flags, so matching is case-sensitive.
        return Pattern.compile(buildRegexBody());
    }
}
