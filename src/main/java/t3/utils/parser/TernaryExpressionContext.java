/*
 * Expression alternative holding ExprContext operands, which callers read as a list or by
 * position, with callbacks only to NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class TernaryExpressionContext extends ExprContext {
   public List<ExprContext> getOperands() {
      // Operands come back in child order, so index 0 is the leftmost; the list is empty when
      // there are none.
      return this.getRuleContexts(ExprContext.class);
   }

   public ExprContext getOperand(int i) {
      // Position i counts only ExprContext children; an index past the last one gives null.
      return this.getRuleContext(ExprContext.class, i);
   }

   public TernaryExpressionContext(ExprContext ctx) {
      // Copies the parent, invoking state and token span from the generic ExprContext that this
      // node replaces.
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
