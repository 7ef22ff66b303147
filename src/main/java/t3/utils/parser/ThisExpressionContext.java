package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * ExprContext alternative that exposes the first token of type 78. getThisToken returns null when
 * that token is absent, and only NodeListener and NodeVisitor get this node's callbacks.
 */
public class ThisExpressionContext extends ExprContext {
   public TerminalNode getThisToken() {
      // getToken also matches error nodes, which are TerminalNodes. A non-null result does not
      // prove the token was read without recovery.
      return this.getToken(78, 0);
   }

   public ThisExpressionContext(ExprContext ctx) {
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
      // A plain visitor sees only this node's children. With AbstractParseTreeVisitor the default
      // result is that of the last child.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
