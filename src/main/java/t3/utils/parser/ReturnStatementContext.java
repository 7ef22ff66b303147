/*
 * Parse-tree node holding a token of type 70 plus optional EosContext and ExprListContext
 * children, which its getters look up by type and position. A tree walker reaches the node through
 * enterRule and exitRule, and a visitor through accept. Both paths call back only into
 * NodeListener or NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule node with index 15. It exposes the first token of type 70, one EosContext and one
 * ExprListContext, and each getter returns null when its child is missing.
 */
public class ReturnStatementContext extends ParserRuleContext {
   public TerminalNode getReturnToken() {
      return this.getToken(70, 0);
   }

   public EosContext getEos() {
      return this.getRuleContext(EosContext.class, 0);
   }

   /**
    * Only the first ExprListContext child is returned, so any later one is reachable only through
    * the generic child list.
    */
   public ExprListContext getExpressionSequence() {
      return this.getRuleContext(ExprListContext.class, 0);
   }

   public ReturnStatementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 15;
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
      // A NodeVisitor gets this node through visitNode, and any other visitor just descends into
      // the children; either result is cast to T unchecked.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
