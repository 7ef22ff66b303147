package t3.utils.ui;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.Token;

/**
 * Number rule that only matches digit runs which are not part of an identifier.
 */
public class StrictNumberRule extends NumberRule {
	public StrictNumberRule(IToken token) {
		super(token);
	}

	@Override
	public IToken evaluate(ICharacterScanner scanner) {
		int c = scanner.read();
		// read() has already advanced one column, hence getColumn() - 1. When fColumn is set, only
		// a digit at that column can start a number.
		if (Character.isDigit(c) && (fColumn == UNDEFINED || fColumn == (scanner.getColumn() - 1))) {
			// We have a digit. Look back to check whether it is preceded by a letter or '_'.
			int counter = 0;
			boolean word = false;
			// Each pass moves one character to the left. counter records how far, so the loop
			// below can return to just after the first digit.
			do {
				counter++;
				scanner.unread();
				scanner.unread();
				c = scanner.read();
			} while (Character.isDigit(c));

			// EOF here means the digits start the document, so no letter comes before them.
			if (c != ICharacterScanner.EOF && (Character.isAlphabetic(c) || c == '_')) {
				word = true;
			}

			for (int i = 0; i < counter; i++) {
				scanner.read();
			}

			if (word) {
				// Part of an identifier.
				scanner.unread();
				return Token.UNDEFINED;
			}

			// Consume all digits.
			do {
				c = scanner.read();
			} while (Character.isDigit(c));

			if (Character.isAlphabetic(c) || c == '_') {
				scanner.unread();
				return Token.UNDEFINED;
			}

			// Unread the white space or other non-number character.
			scanner.unread();
			return fToken;

		} else {
			scanner.unread();
			return Token.UNDEFINED;
		}
	}
}
