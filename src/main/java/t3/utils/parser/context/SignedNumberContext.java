package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 67 whose only named child is a type-154 token.
 */
public class SignedNumberContext extends ParserRuleContext
{
	/**
	 * Null if the parse produced no type-154 token here, for example after error recovery.
	 */
	public TerminalNode numericLiteralToken() { return getToken(154, 0); }
	    
	    public SignedNumberContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * Must stay equal to this rule's slot in the parser tables.
	     */
	    @Override public int getRuleIndex() { return 67; }
	    /**
	     * Only a ParserListener receives enter and exit callbacks. Other listeners see nothing
	     * rule-specific for this node.
	     */
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).exit(this);
	    }
	    /**
	     * A ParserVisitor gets visitNode with this node; any other visitor falls back to visiting
	     * its children.
	     */
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
