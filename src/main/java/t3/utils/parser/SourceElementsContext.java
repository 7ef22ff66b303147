/*
 * Rule node that gathers SourceElementContext children; callers read them as a list or by
 * position, and only NodeListener and NodeVisitor get callbacks for the node itself.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule node with index 38. getSourceElements returns the SourceElementContext children in child order, or
 * an empty list when there are none.
 */
public class SourceElementsContext extends ParserRuleContext {
   public List<SourceElementContext> getSourceElements() {
      return this.getRuleContexts(SourceElementContext.class);
   }

   public SourceElementContext getSourceElement(int i) {
      // Position i counts only SourceElementContext children and skips tokens and other rule
      // children; an out-of-range i gives null, not an exception.
      return this.getRuleContext(SourceElementContext.class, i);
   }

   /**
    * The parser passes the enclosing node and the state that invoked the rule, and children are
    * added afterwards as the rule matches.
    */
   public SourceElementsContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 38;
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
