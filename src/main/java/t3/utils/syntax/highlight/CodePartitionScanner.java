package t3.utils.syntax.highlight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;

import t3.utils.editor.SyntaxPartitionScanner;

public class CodePartitionScanner extends SyntaxPartitionScanner {
	
	public static final String MULTILINE_COMMENT = "__multiline_comment";
	public static final String SINGLELINE_COMMENT = "__singleline_comment";
	public static final String CLOSED_STRING = "__string_closed";
	public static final String JSON = "__json";
	public final static String[] CONTENT_TYPES = {
			MULTILINE_COMMENT,
			SINGLELINE_COMMENT,
			CLOSED_STRING,
			JSON,
	};
	
	public CodePartitionScanner() {
		Token multilineComment = new Token(MULTILINE_COMMENT);
		Token singlelineComment = new Token(SINGLELINE_COMMENT);
		Token closedString = new Token(CLOSED_STRING);
		List<IPredicateRule> rules = new ArrayList<IPredicateRule>();
		
		// The backslash escape means \" inside a string does not end it; a quote still open at
		// line end does not form a string partition.
		rules.add(new SingleLineRule("\"", "\"", closedString, '\\'));
		rules.add(new SingleLineRule("'", "'", closedString, '\\'));
		rules.add(new EndOfLineRule("#", singlelineComment));
		rules.add(new MultiLineRule("/*", "*/", multilineComment, (char)0, true));
		
		IPredicateRule[] arr = new IPredicateRule[rules.size()];
		rules.toArray(arr);
		setPredicateRules(arr);
	}
	
}
