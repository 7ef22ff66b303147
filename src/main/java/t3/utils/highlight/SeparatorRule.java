/*
 * Claims a single separator character with the given token; the owner scanner is only stored.
 */
package t3.utils.highlight;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

class SeparatorRule implements IRule {
	final IToken token;
	final JavaScanner owner;

	SeparatorRule(JavaScanner owner, IToken token) {
		this.owner = owner;
		this.token = token;
	}

	@Override
	public IToken evaluate(ICharacterScanner scanner) {
		int read = scanner.read();
		// End of input reads as -1, which indexOf never finds, so the character is unread and
		// UNDEFINED lets the next rule try.
		if ("{}:[],();".indexOf(read) >= 0) {
			return token;
		}
		scanner.unread();
		return Token.UNDEFINED;
	}

}
