/*
 * Expression alternative with one ExprContext operand, handed to NodeListener and NodeVisitor
 * callbacks and otherwise treated as a plain parent node.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PreDecreaseExpressionContext extends ExprContext {
   /**
    * Returns the first ExprContext child, or null when the node has none.
    */
   public ExprContext getOperand() {
      return this.getRuleContext(ExprContext.class, 0);
   }

   public PreDecreaseExpressionContext(ExprContext ctx) {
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
      // Visitors other than NodeVisitor get visitChildren, so they still reach the operand.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
