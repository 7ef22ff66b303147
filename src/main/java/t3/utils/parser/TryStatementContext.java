package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule node with index 24. getBlock returns a BlockContext, the same child type as
 * StatementContext.getBlock.
 */
public class TryStatementContext extends ParserRuleContext {
   public TerminalNode getTryToken() {
      // Returns null when no token of type 85 is a direct child. The three context getters
      // likewise return null for missing children.
      return this.getToken(85, 0);
   }

   public BlockContext getBlock() {
      // Only a direct BlockContext child is returned. Blocks inside the CatchProductionContext or
      // FinallyProductionContext are not searched.
      return this.getRuleContext(BlockContext.class, 0);
   }

   public CatchProductionContext getCatchProduction() {
      return this.getRuleContext(CatchProductionContext.class, 0);
   }

   public FinallyProductionContext getFinallyProduction() {
      return this.getRuleContext(FinallyProductionContext.class, 0);
   }

   public TryStatementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // Must match the parser's rule numbering, since tree printing uses it.
      return 24;
   }

   @Override
   public void enterRule(ParseTreeListener listener) {
      // The enterNode overload is bound at compile time from the static type TryStatementContext,
      // not chosen at run time.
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
      // Without a NodeVisitor, visitChildren reaches the token, block, catch and finally children
      // in child order.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
