/*
 * Highlighting rule that claims one character at a time: it reads a character, returns its token
 * when the character is in its set, and otherwise returns UNDEFINED.
 */
package t3.utils.syntax.highlight;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

class CharacterSetRule implements IRule {
	
	final Token token;
	final CodeScanner owner;
	
	CharacterSetRule(CodeScanner owner, Token token) {
		this.owner = owner;
		this.token = token;
	}

	@Override
	public IToken evaluate(ICharacterScanner scanner) {
		// matches a single character from the set, otherwise steps back
		if("".indexOf(scanner.read()) >= 0)
			return token;
		// read advances the scanner, so a miss must unread to give the next rule the same
		// position; end of input (-1) is never found by indexOf and also lands here.
		scanner.unread();
		return Token.UNDEFINED;
	}
}
