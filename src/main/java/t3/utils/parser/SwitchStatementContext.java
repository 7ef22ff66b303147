package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule node with index 17. It exposes the first token of type 74, one ExprListContext and one
 * CaseBlockContext.
 */
public class SwitchStatementContext extends ParserRuleContext {
   public TerminalNode getSwitchToken() {
      // Each getter returns null when its child is missing, so check before use.
      return this.getToken(74, 0);
   }

   public ExprListContext getExpressionSequence() {
      // Only the first ExprListContext is returned. Any later one is reachable only through
      // getRuleContexts.
      return this.getRuleContext(ExprListContext.class, 0);
   }

   public CaseBlockContext getCaseBlock() {
      return this.getRuleContext(CaseBlockContext.class, 0);
   }

   public SwitchStatementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // Must match the parser's rule numbering.
      return 17;
   }

   @Override
   public void enterRule(ParseTreeListener listener) {
      // ParseTreeWalker calls this after the listener's enterEveryRule, so the generic hook sees
      // this node first.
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
      // The raw cast means visitNode's result is not checked against T here. A wrong type surfaces
      // as a ClassCastException at the caller.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
