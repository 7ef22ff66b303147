package t3.utils.antlr;

import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;

/**
 * Stops at the first syntax error with a ContextException that points into the parsed text,
 * instead of recovering and going on.
 */
public class ErrorStrategy extends DefaultErrorStrategy {
	private final String sourceText;

	public ErrorStrategy(String sourceText) {
		this.sourceText = sourceText;
	}

	@Override
	public void reportError(Parser recognizer, RecognitionException e) {
		Token token = e.getOffendingToken();
		// A missing token or the end-of-file token is reported as end of input.
		String near = token == null || token.getType() == Token.EOF ? "end of input" : "'" + token.getText() + "'";
		throw new ContextException(sourceText, null, token, "Syntax error near " + near, e);
	}

	@Override
	public void recover(Parser recognizer, RecognitionException e) {
		// Never returns: reportError always throws, so the parser does not resume after an error.
		reportError(recognizer, e);
	}

	@Override
	public Token recoverInline(Parser recognizer) {
		reportError(recognizer, new InputMismatchException(recognizer));
		// Not reached, since reportError throws.
		return null;
	}

	@Override
	public void sync(Parser recognizer) {
	}
}
