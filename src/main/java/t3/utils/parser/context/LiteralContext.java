/*
 * Parse-tree node for rule index 91 whose content is a LiteralValueContext child or a terminal of
 * token type 153. The get-prefixed methods are aliases over the plain accessors, so both spellings
 * return the same child or the same null.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LiteralContext extends ParserRuleContext
{
	/**
	 * Delegates to literalValueContext, so it is null whenever that child is absent.
	 */
	public LiteralValueContext getKeyword() { return literalValueContext(); }
	public TerminalNode getIdToken() { return identifierToken(); }
	public LiteralValueContext literalValueContext() { return getRuleContext(LiteralValueContext.class,0); }
	    /**
	     * First direct terminal of type 153, or null; getIdToken returns exactly this.
	     */
	    public TerminalNode identifierToken() { return getToken(153, 0); }
	    
	    public LiteralContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    @Override public int getRuleIndex() { return 91; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).exit(this);
	    }
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
