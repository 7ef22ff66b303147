/*
 * Claims one punctuation character from the set { } : [ ] , ( ) and semicolon; any other character
 * is unread and UNDEFINED is returned so later rules can try.
 */
package t3.utils.editor;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * A simple rule matching punctuation.
 * 
 */

class PunctuationRule implements IRule {
    PunctuationRule(JsCodeScanner scanner, Token punctuation) {
	this.scanner = scanner;
	this.token = punctuation;
    }

    public IToken evaluate(ICharacterScanner scanner) {
	int c = scanner.read();

	// At end of input, read() returns -1, which indexOf never finds, so the rule falls through to
	// unread.
	if ("{}:[],();".indexOf(c) >= 0) {
	    return token;
	}

	scanner.unread();
	return Token.UNDEFINED;
    }

    final Token token;
    final JsCodeScanner scanner;
}
