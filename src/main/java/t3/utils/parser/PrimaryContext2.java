package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Base context for rule 43. The parser creates it, then replaces it with one labeled subclass
 * through copyContextFrom.
 */
public class PrimaryContext2 extends ParserRuleContext {
	public PrimaryContext2(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	@Override public int getRuleIndex() { return 43; }
	/**
	 * The no-argument constructor exists only so that subclasses can be built before their state
	 * is copied in.
	 */
	public PrimaryContext2() { }
	public void copyContextFrom(PrimaryContext2 ctx) {
		super.copyFrom(ctx);
	}
}
