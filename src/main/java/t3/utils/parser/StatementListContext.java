/*
 * Rule node listing StatementContext children in source order; NodeListener and NodeVisitor are
 * the only listener and visitor types it calls back.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule node with index 4 that holds a sequence of StatementContext children.
 */
public class StatementListContext extends ParserRuleContext {
   public List<StatementContext> getStatements() {
      // Returns the StatementContext children in order, skipping tokens and other rule nodes; the
      // list is empty when there are none.
      return this.getRuleContexts(StatementContext.class);
   }

   public StatementContext getStatement(int i) {
      return this.getRuleContext(StatementContext.class, i);
   }

   public StatementListContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 4;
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
      // Any visitor that is not a NodeVisitor falls back to visitChildren, which visits each
      // statement and combines the results through the visitor's aggregateResult.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
