package t3.utils.antlr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

/**
 * An error tied to a place in a parsed text: the rule context or token where it happened. The
 * message names the line and column.
 */
@SuppressWarnings("serial")
public class ContextException extends RuntimeException {
	private final String sourceText;
	/**
	 * Kept apart from the superclass message because getMessage below appends the place to it.
	 */
	private final String reason;
	protected ParserRuleContext context;
	private final Token token;

	public ContextException(String sourceText, ParserRuleContext context, String message) {
		this(sourceText, context, null, message, null);
	}

	public ContextException(String sourceText, ParserRuleContext context, Throwable cause) {
		// The cause must not be null, since its message becomes the reason.
		this(sourceText, context, null, cause.getMessage(), cause);
	}

	public ContextException(String sourceText, ParserRuleContext context, Token token, String message, Throwable cause) {
		super(message, cause);
		this.sourceText = sourceText;
		this.reason = message;
		this.context = context;
		this.token = token;
	}

	public String getSourceText() {
		return sourceText;
	}

	public ParserRuleContext getContext() {
		return context;
	}

	/** The token where the error starts: the given one, else the first token of the context. */
	public Token getToken() {
		return token != null ? token : context != null ? context.getStart() : null;
	}

	@Override
	public String getMessage() {
		// a wrapped ContextException's message already names its place
		Token at = getToken();
		if (at == null || getCause() instanceof ContextException)
			return reason;
		return String.format("%s (line %d, column %d)", reason, at.getLine(), at.getCharPositionInLine() + 1);
	}
}
