package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Node for a call's argument list; its children are the argument expressions in source order, with
 * an optional trailing element.
 */
public class ArgumentsContext extends ParserRuleContext {
    public List<ExprContext> getChildNodes(){
        // Only the expression children, in source order; the trailing LastArgumentContext is not
        // among them.
        return getRuleContexts(ExprContext.class);
    }
    public ExprContext getChildNode(int i){
        // Null when there is no i-th expression.
        return getRuleContext(ExprContext.class,i);
    }
    public LastArgumentContext getLastArgument(){
        // Null when the list has no trailing element.
        return getRuleContext(LastArgumentContext.class,0);
    }
    public ArgumentsContext(ParserRuleContext ctx, int i) { super(ctx,i); }

    /**
     * Fixed rule index; it must agree with the parser that builds these nodes.
     */
    @Override
    public int getRuleIndex(){ return 45; }

    @Override
    public void enterRule(ParseTreeListener listener) {
        // Listeners of any other type are not called for this node.
        if ( listener instanceof NodeListener ) ((NodeListener)listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof NodeListener ) ((NodeListener) listener).exitNode(this);
    }

    @Override
    public Object accept(ParseTreeVisitor visitor){
        // Visitors that are not NodeVisitor fall back to visiting the children.
        if(visitor instanceof NodeVisitor){
            return ((NodeVisitor) visitor).visitNode(this);
        }else{
            return visitor.visitChildren(this);
        }
    }

}
