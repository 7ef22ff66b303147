package t3.utils.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Scanner for style partitions
 *
 */

public class JsPartitionScanner extends SyntaxPartitionScanner {

    public final static String MULTILINE_COMMENT_TYPE = "__multiline_comment";
    public final static String SINGLELINE_COMMENT_TYPE = "__singleline_comment";
    public final static String STRING_TYPE = "__string_closed";
    public final static String JSON_TYPE = "__json";

    public JsPartitionScanner() {
	super();

	// set the different tokens
	IToken multilineComment = new Token(MULTILINE_COMMENT_TYPE);
	IToken singlelineComment = new Token(SINGLELINE_COMMENT_TYPE);
	IToken justString = new Token(STRING_TYPE);

	List<IPredicateRule> rules = new ArrayList<IPredicateRule>();

	// add rules for strings and character
	rules.add(new MultiLineRule("\"", "\"", justString, '\\'));
	// Both quote kinds share one content type and may span lines; a backslash escapes the next
	// character.
	rules.add(new MultiLineRule("'", "'", justString, '\\'));

	// comments
	rules.add(new EndOfLineRule("//", singlelineComment));
	// There is no escape character, and true makes an unclosed block comment run to the end of the
	// document.
	rules.add(new MultiLineRule("/*", "*/", multilineComment, '\0', true));

	IPredicateRule[] result = new IPredicateRule[rules.size()];
	rules.toArray(result);

	setPredicateRules(result);
    }
}
