/*
 * Parse-tree node for an expression alternative whose operands are ExprContext children; walkers
 * and visitors reach it only through the NodeListener and NodeVisitor hooks.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class EqualityExpressionContext extends ExprContext {
   /**
    * Returns every ExprContext child in child order, skipping tokens; the list is empty when there
    * are none.
    */
   public List<ExprContext> getExpressions() {
      return this.getRuleContexts(ExprContext.class);
   }

   /**
    * Position i counts only ExprContext children, so an index past the last one gives null rather
    * than an exception.
    */
   public ExprContext getExpression(int i) {
      return this.getRuleContext(ExprContext.class, i);
   }

   public EqualityExpressionContext(ExprContext ctx) {
      this.copyContextFrom(ctx);
   }

   @Override
   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof NodeListener) {
         ((NodeListener)listener).enterNode(this);
      }

   }

   @Override
   public void exitRule(ParseTreeListener listener) {
      if (listener instanceof NodeListener) {
         ((NodeListener)listener).exitNode(this);
      }

   }

   @Override
   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
