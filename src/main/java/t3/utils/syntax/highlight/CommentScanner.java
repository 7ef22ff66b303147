/*
 * Scanner that gives every character of its partition the one text attribute passed in, since it
 * sets only a default token and adds no rules.
 */
package t3.utils.syntax.highlight;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

class CommentScanner extends BufferedRuleBasedScanner {
	
	final CodeViewerConfiguration configuration;
	
	public CommentScanner(CodeViewerConfiguration configuration, TextAttribute textAttr) {
		this.configuration = configuration;
		setDefaultReturnToken(new Token(textAttr));
	}
}
