package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Base class for the alternatives of rule 11. The no-argument constructor lets labeled subclasses
 * start empty and then fill themselves through copyFrom.
 */
public class IterationStatementContext extends ParserRuleContext
{
	public IterationStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	public int getRuleIndex()
	{
		// Labeled subclasses inherit this index unless they override it, so every alternative
		// reports rule 11 to rule-index dispatch.
		return 11;
	}

	public IterationStatementContext()
	{
	}

	/**
	 * Narrows copyFrom to this rule's contexts so only contexts of the same rule can be copied in.
	 */
	public void copyFrom(IterationStatementContext ctx)
	{
		super.copyFrom(ctx);
	}
}
