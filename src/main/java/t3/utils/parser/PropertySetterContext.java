/*
 * Property-assignment alternative exposing a SetterContext, an identifier token and a
 * FunctionBodyContext, each fetched from the direct children on demand rather than stored in
 * fields.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Labeled alternative of PropertyAssignmentContext. Only a NodeListener or NodeVisitor gets this node's
 * callbacks; other listeners are skipped.
 */
public class PropertySetterContext extends PropertyAssignmentContext {
   public SetterContext getSetter() {
      return this.getRuleContext(SetterContext.class, 0);
   }

   public TerminalNode getIdentifier() {
      // Token type 102 is read as the identifier; only a direct child matches, the first one is
      // returned, and the result is null when there is none.
      return this.getToken(102, 0);
   }

   public FunctionBodyContext getFunctionBody() {
      return this.getRuleContext(FunctionBodyContext.class, 0);
   }

   /**
    * Adopts the generic PropertyAssignmentContext's parent, invoking state and token span so this
    * node can replace it in the tree.
    */
   public PropertySetterContext(PropertyAssignmentContext ctx) {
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
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
