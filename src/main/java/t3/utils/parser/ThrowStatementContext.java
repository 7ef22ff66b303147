package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule node with index 23. It exposes the first token of type 82, one ExprListContext and one
 * EosContext.
 */
public class ThrowStatementContext extends ParserRuleContext {
   public TerminalNode getThrowToken() {
      // Returns null when the token is absent. getExpressionSequence and getEos likewise return null
      // for a missing child.
      return this.getToken(82, 0);
   }

   public ExprListContext getExpressionSequence() {
      return this.getRuleContext(ExprListContext.class, 0);
   }

   public EosContext getEos() {
      return this.getRuleContext(EosContext.class, 0);
   }

   public ThrowStatementContext(ParserRuleContext parent, int invokingState) {
      // Only parent and invokingState are recorded. This node is not added to the parent's
      // children here.
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // Must match the parser's rule numbering.
      return 23;
   }

   @Override
   public void enterRule(ParseTreeListener listener) {
      if (listener instanceof NodeListener) {
         ((NodeListener)listener).enterNode(this);
      }

   }

   @Override
   public void exitRule(ParseTreeListener listener) {
      // ParseTreeWalker calls this before the listener's exitEveryRule, so the specific exit hook
      // runs ahead of the generic one.
      if (listener instanceof NodeListener) {
         ((NodeListener)listener).exitNode(this);
      }

   }

   @Override
   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      // The (T) cast is unchecked, so a mismatched result fails only at the caller.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
