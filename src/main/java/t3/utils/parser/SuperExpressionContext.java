package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * ExprContext alternative that exposes only the first token of type 89. getSuperToken returns null
 * when that token is not a direct child, and the rule index is 48, inherited.
 */
public class SuperExpressionContext extends ExprContext {
   public TerminalNode getSuperToken() {
      // Only direct children are compared against type 89. Tokens inside nested rule nodes are not
      // seen.
      return this.getToken(89, 0);
   }

   public SuperExpressionContext(ExprContext ctx) {
      this.copyContextFrom(ctx);
   }

   @Override
   public void enterRule(ParseTreeListener listener) {
      // Only a NodeListener is called. The enterNode overload is chosen at compile time from the
      // static type SuperExpressionContext.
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
