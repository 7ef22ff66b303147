/*
 * Parse tree node for an in-expression whose children are ExprContext operands, routing listener
 * and visitor callbacks to the NodeListener and NodeVisitor overloads for this type.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class InExpressionContext extends ExprContext {
    public List getChildNodes(){
        return getRuleContexts(ExprContext.class);
    }
    public ExprContext getChildNode(int i){
        return getRuleContext(ExprContext.class,i);
    }
    /**
     * Takes over the fields of the generic context the parser built for this alternative.
     */
    public InExpressionContext(ExprContext ctx) { copyFrom(ctx); }

    @Override
    public void enterRule(ParseTreeListener listener) {
        // Listeners that are not a NodeListener get no callback for this node.
        if ( listener instanceof NodeListener ) ((NodeListener)listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof NodeListener ) ((NodeListener) listener).exitNode(this);
    }

    @Override
    public Object accept(ParseTreeVisitor visitor){
        // A visitor that is not a NodeVisitor just visits the children, so generic visitors still
        // reach the operands.
        if(visitor instanceof NodeVisitor){
            return ((NodeVisitor) visitor).visitNode(this);
        }else{
            return visitor.visitChildren(this);
        }
    }
}
