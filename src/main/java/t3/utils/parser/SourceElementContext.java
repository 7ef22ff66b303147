/*
 * Rule node built directly by the parser from a parent and invoking state, not copied from a
 * generic node; callbacks go only to NodeListener and NodeVisitor, while other walkers just
 * descend into its children.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule node with index 1. It exposes one StatementContext and the first token of type 91, each
 * returned as null when absent.
 */
public class SourceElementContext extends ParserRuleContext {
   public StatementContext getStatement() {
      return this.getRuleContext(StatementContext.class, 0);
   }

   public TerminalNode getExportToken() {
      return this.getToken(91, 0);
   }

   public SourceElementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // ANTLR looks up the rule name by this index, as in Trees.toStringTree; ParseTreeDumper does
      // not use it and instead derives sourceElement from the class name.
      return 1;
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
