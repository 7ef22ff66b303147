package t3.utils.parser;

import org.antlr.v4.runtime.ANTLRInputStream;

/**
 * Builds the lexer for a script text. With trace set, the script is read in strict mode from its
 * first line, so let, static, yield and the other future reserved words are keywords.
 */
public class ParserBuilder {

	private final String text;

	private boolean trace;

	public ParserBuilder(String text) {
		this.text = text;
	}

	public ParserBuilder setTrace(boolean trace) {
		this.trace = trace;
		return this;
	}

	public GrammarParser getParser() {
		GrammarParser lexer = new GrammarParser(new ANTLRInputStream(text));
		// The trace flag becomes the strict default, so setTrace must be called before getParser
		// to take effect.
		lexer.setStrictDefault(trace);
		// Drops every listener, the console one included, so syntax errors stay silent unless the
		// caller adds a listener.
		lexer.removeErrorListeners();
		return lexer;
	}
}
