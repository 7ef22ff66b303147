/*
 * Splits a document into partitions for strings, "--" line comments and block comments, using
 * predicate rules whose tokens carry the partition type names declared here. Those names are the
 * keys the highlighting configuration uses to attach a damager-repairer to each partition.
 */
package t3.utils.highlight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.Token;

import t3.utils.editor.SyntaxPartitionScanner;

public class CommentAndStringRuleScanner extends SyntaxPartitionScanner {
	public static final String MULTILINE_COMMENT_TOKEN = "__multiline_comment";
	public static final String SINGLELINE_COMMENT_TOKEN = "__singleline_comment";
	public static final String STRING_CLOSED_TOKEN = "__string_closed";
	public static final String JSON_TOKEN = "__json";

	public CommentAndStringRuleScanner() {
		IToken string = new Token(STRING_CLOSED_TOKEN);
		IToken javaDoc = new Token(MULTILINE_COMMENT_TOKEN);
		IToken lineComment = new Token(SINGLELINE_COMMENT_TOKEN);

		List<IPredicateRule> rules= new ArrayList<IPredicateRule>();

		rules.add(new MultiLineRule("\"", "\"", string, '\\'));
		rules.add(new MultiLineRule("'", "'", string, '\\'));
		rules.add(new EndOfLineRule("--", lineComment));
		// An escape character of zero disables escaping, and the final true lets an unclosed block
		// comment run to the end of the document instead of failing to match.
		rules.add(new MultiLineRule("/*", "*/", javaDoc, (char) 0, true));

		IPredicateRule[] result= new IPredicateRule[rules.size()];
		rules.toArray(result);
		setPredicateRules(result);

	}

}
