/*
 * Builds a parse pipeline from text or a stream: a GrammarParser feeds a CommonTokenStream, which
 * feeds the ParseResult kept for callers. Error listeners are cleared, so nothing is reported
 * until withErrorListener installs one.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;

/**
 * Facade class to ease working with ANTLR generated Java  
 * code.
 *
 */
public final class ParserFacade {

	/** The wrapped parser. */
	private ParseResult parser;
	
	public ParserFacade(String input) {
		this(new ANTLRInputStream(input));		
	}
	
	public ParserFacade(ANTLRInputStream input) {
		GrammarParser antlr = new GrammarParser(input);
		antlr.removeErrorListeners();
		parser = new ParseResult(new CommonTokenStream(antlr));
		parser.removeErrorListeners();
	}
	
	/**
	 * Only the ParseResult's listeners are cleared here; the passed GrammarParser keeps its own.
	 */
	public ParserFacade(GrammarParser parser) {
		this.parser = new ParseResult(new CommonTokenStream(parser));
		this.parser.removeErrorListeners();
	}
		
	public ParserFacade withErrorListener(ANTLRErrorListener errorListener) {
		parser.removeErrorListeners();
		parser.addErrorListener(errorListener);
		return this;
	}

	public ParseResult getParser() {
		return parser;
	}
}
