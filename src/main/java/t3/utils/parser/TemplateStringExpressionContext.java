/*
 * Expression alternative joining an ExprContext operand with a token of type 104; both are looked
 * up among the direct children when asked for.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TemplateStringExpressionContext extends ExprContext {
   public ExprContext getOperand() {
      // Returns the first ExprContext child, or null when there is none.
      return this.getRuleContext(ExprContext.class, 0);
   }

   public TerminalNode getTemplateStringLiteralToken() {
      // Returns the first direct child token of type 104, or null when it is absent.
      return this.getToken(104, 0);
   }

   public TemplateStringExpressionContext(ExprContext ctx) {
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
