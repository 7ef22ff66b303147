/*
 * Matches any single character from the given set and returns the token; otherwise it unreads the
 * character and returns UNDEFINED so the next rule can try.
 */
package t3.utils.rules;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

public class CharacterSetRule implements IRule {
	private final String	chars;
	private final Token	token;

	public CharacterSetRule(String chars, Token token) {
		this.chars = chars;
		this.token = token;
	}

	@Override
	public IToken evaluate(ICharacterScanner scanner) {
		int read = scanner.read();
		// End of input reads as -1, which is never found in the set.
		if (chars.indexOf(read)>=0) {
			return token;
		}
		scanner.unread();
		return Token.UNDEFINED;
	}

}
