package t3.utils.editor;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.Token;

/**
 * A specialized rule to detect and parse nested tags
 * 
 */
public class NestedMultiLineRule extends MultiLineRule {
    /**
     * Begin tags still open; the rule matches once this reaches zero or below.
     */
    protected int nestingDepth = 0;

    public NestedMultiLineRule(String theBeginString, String theEndString, IToken theToken,
	    char theEscapeCharacter, boolean isBreakingAtEOF) {
	super(theBeginString, theEndString, theToken, theEscapeCharacter, isBreakingAtEOF);
    }

    /**
     * Reads until begin and end tags balance; an escape character skips the character after it.
     */
    protected boolean endSequenceDetected(ICharacterScanner scanner) {
	char[][] delimiters = scanner.getLegalLineDelimiters();
	int c;
	boolean isEscaped = false;

	while ((c = scanner.read()) != -1) {
	    if (c == fEscapeCharacter) {
		// Skip the escaped character.
		scanner.read();
	    } else if (fStartSequence.length > 0 && c == fStartSequence[0]) {
		// Check if the specified begin tag matches
		if (sequenceDetected(scanner, fStartSequence, false)) {
		    // increase nesting depth
		    nestingDepth++;
		}
	    } else if (fEndSequence.length > 0 && c == fEndSequence[0]) {
		// Check if the specified end tag matches
		if (sequenceDetected(scanner, fEndSequence, true)) {
		    // decrease nesting depth
		    nestingDepth--;
		    // If we successfully terminated all nested scopes then end the
		    // rule
		    if (nestingDepth <= 0) {
			return true;
		    }
		}
	    }

	    isEscaped = (c == fEscapeCharacter);
	}

	// Unbalanced text reaching end of input still matches when breaking at EOF is set; otherwise
	// one character is unread and the rule fails.
	if (fBreaksOnEOF) {
	    return true;
	}

	scanner.unread();
	return false;
    }

    // copy from parent, but with nesting
    protected IToken doEvaluate(ICharacterScanner scanner, boolean resume) {
	// When resuming, depth is rebuilt as begin tags minus end tags in the preceding text, e.g. two
	// begins and one end give depth 1.
	if (resume) {
	    // find out current nesting level
	    nestingDepth = 0;
	    // Other scanners give no preceding text, so depth stays 0 and the first end tag closes the
	    // rule.
	    if (scanner instanceof ContextAwareScanner) {
		final ContextAwareScanner contextScanner = (ContextAwareScanner) scanner;
		String text = contextScanner.getPrecedingText();
		if (text != null && text.length() > 0) {
		    String beginTag = new String(fStartSequence);
		    int index = 0;
		    while ((index = text.indexOf(beginTag, index)) >= 0) {
			// found a begin tag in the current view
			++index;
			nestingDepth++;
		    }

		    String endTag = new String(fEndSequence);
		    index = 0;
		    while ((index = text.indexOf(endTag, index)) >= 0) {
			// found an end tag in the current view
			++index;
			nestingDepth--;
		    }
		}
	    }
	    if (endSequenceDetected(scanner)) {
		return fToken;
	    }
	} else {
	    // A fresh match must start with the full begin tag, which sets depth to 1.
	    int c = scanner.read();
	    // check entire characters
	    if (c == fStartSequence[0]) {
		if (sequenceDetected(scanner, fStartSequence, false)) {
		    // we found the first begin tag
		    nestingDepth = 1;
		    if (endSequenceDetected(scanner))
			return fToken;
		}
	    }
	}

	scanner.unread();
	return Token.UNDEFINED;

    }
}
