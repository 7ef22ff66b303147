/*
 * Matches one of a list of keywords at the scanner position, trying the words in order and
 * returning the first that fits. Each attempt reads characters one at a time and unreads all of
 * them if the word fails, so the scanner ends where it started unless a word matched. With
 * wholeWord set, the characters just before and just after the word must not be identifier
 * characters or a colon.
 */
package t3.utils.rules;

import com.google.common.collect.ImmutableList;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Keyword rule that allows to specify whether a keyword must be a whole word,
 * and whether it must be case insensitive.
 */
public class KeywordRule implements LengthPredicateRule {
	/**
	 * Words are tried in iteration order. Without wholeWord, an earlier word that is a prefix of a
	 * later one wins: "IN" listed before "INSERT" matches the first two letters of "INSERT".
	 */
	private final Iterable<String>	words;
	private boolean					ignoreCase;
	private boolean					wholeWord;
	private final IToken			successToken;

	public KeywordRule(String word, boolean ignoreCase, boolean wholeWord, IToken successToken) {
		this(ImmutableList.of(word), ignoreCase, wholeWord, successToken);

	}

	/**
	 * Null, empty and whitespace-only words are rejected before any state is stored.
	 */
	public KeywordRule(Iterable<String> words, boolean ignoreCase, boolean wholeWord, IToken successToken) {
		for (String word : words) {
			if (StringUtils.isBlank(word)) throw new IllegalArgumentException(
					"0 length strings, blank strings and nulls are illegal keywords. Please do not use t3.utils.editors.rules.KeywordRule with those.");
		}
		this.words = words;
		this.ignoreCase = ignoreCase;
		this.wholeWord = wholeWord;
		this.successToken = successToken;
	}

	@Override
	public int match(ICharacterScanner scanner) {
		for (String word : words) {
			int unread = 0;
			boolean valid = true;

			// isWordStart leaves the scanner at the same position, so unread counts only the
			// keyword's own characters.
			if (this.wholeWord) {
				valid = this.isWordStart(scanner);
			}

			// Reading stops at the first mismatch, so unread counts only the characters actually
			// consumed.
			for (int i = 0; valid && i < word.length(); i++) {
				unread++;

				// At end of input read returns -1 and fails the comparison; that read still counts
				// toward unread, so the undo loop stays balanced.
				int ch = scanner.read();
				int wordChar = word.charAt(i);

				// Both sides are lowercased, so input "select" matches the keyword "SELECT" when
				// ignoreCase is set.
				if (this.ignoreCase) {
					ch = Character.toLowerCase(ch);
					wordChar = Character.toLowerCase(wordChar);
				}
				if (ch == -1 || ch != wordChar) valid = false;
			}

			// isWordEnd peeks at one character and puts it back, so a matched word leaves the
			// scanner just past its last character.
			if (valid && (!this.wholeWord || this.isWordEnd(scanner))) {
				// found word
				return word.length();
			}
			// undo reading in case this word wasn't found
			while (unread > 0) {
				scanner.unread();
				unread--;
			}
		}
		return 0;
	}

	/**
	 * Column 0 is accepted at once. Otherwise the scanner steps back and re-reads the previous
	 * character, which leaves the position unchanged; an identifier character or a colon there
	 * rejects the start, so neither "xkey" nor ":key" matches "key".
	 */
	protected boolean isWordStart(ICharacterScanner scanner) {
		// case start of line
		if (scanner.getColumn() == 0) return true;

		// case not after word part
		scanner.unread();
		int ch = scanner.read();

		return !Character.isJavaIdentifierPart(ch) && ch != ':';
	}

	protected boolean isWordEnd(ICharacterScanner scanner) {
		int ch = scanner.read();

		// End of input counts as a word end, but a following colon does not, so "key:" is rejected
		// as well.
		boolean result = (ch == -1 || !Character.isJavaIdentifierPart(ch));
		scanner.unread();

		return result && ch != ':';
	}

	public IToken getSuccessToken() {
		return successToken;
	}

	@Override
	public IToken evaluate(ICharacterScanner scanner, boolean resume) {
		return evaluate(scanner);
	}

	@Override
	public IToken evaluate(ICharacterScanner scanner) {

		// A positive length means a match; when match returns 0 it has already put the scanner
		// back where it started.
		if (match(scanner) > 0) {
			return successToken;
		} else {
			return Token.UNDEFINED;
		}
	}
}
