/*
 * Colours a whole partition with one attribute: with no rules set, every read returns the default
 * token built from it.
 */
package t3.utils.highlight;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

class CommentScanner extends BufferedRuleBasedScanner {
	final HighlightingConfiguration owner;
	public CommentScanner(HighlightingConfiguration owner, TextAttribute attribute) {
		this.owner = owner;
		super.setDefaultReturnToken(new Token(attribute));
	}
}
