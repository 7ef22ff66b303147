package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule node with index 58. getIdentifier and getPropertyName return the first matching direct child, or
 * null when there is none.
 */
public class SetterContext extends ParserRuleContext {
   public TerminalNode getIdentifier() {
      // Only direct children are searched, so a type 102 token nested inside the
      // PropertyNameContext is not returned.
      return this.getToken(102, 0);
   }

   public PropertyNameContext getPropertyName() {
      return this.getRuleContext(PropertyNameContext.class, 0);
   }

   public SetterContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // Trees.toStringTree and getRuleInvocationStack map this index to a rule name, so it must
      // match the parser's numbering.
      return 58;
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

   /**
    * Visitors other than NodeVisitor fall back to visitChildren, so they still reach every child.
    */
   @Override
   public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
