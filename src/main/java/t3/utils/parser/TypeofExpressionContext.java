/*
 * Expression alternative with a token of type 63 and an ExprContext operand, both fetched from
 * direct children; NodeListener and NodeVisitor get its callbacks.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TypeofExpressionContext extends ExprContext {
   public TerminalNode getTypeofToken() {
      // Only the first direct child of token type 63 is returned, and deeper tokens are not
      // searched.
      return this.getToken(63, 0);
   }

   public ExprContext getOperand() {
      // Returns only the first ExprContext child, or null. getTypeofToken is null when the token is
      // missing.
      return this.getRuleContext(ExprContext.class, 0);
   }

   public TypeofExpressionContext(ExprContext ctx) {
      // Adopts the parent, invoking state and token span of the generic ExprContext the parser
      // first built.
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
