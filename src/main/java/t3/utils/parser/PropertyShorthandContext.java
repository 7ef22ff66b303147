/*
 * Property-assignment alternative whose only exposed part is an identifier token; listener and
 * visitor callbacks go to NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Labeled alternative of PropertyAssignmentContext. getIdentifier returns the first direct token of type
 * 102, or null when there is none.
 */
public class PropertyShorthandContext extends PropertyAssignmentContext {
   public TerminalNode getIdentifier() {
      return this.getToken(102, 0);
   }

   /**
    * Takes over the parent, invoking state, and start and stop tokens from the generic
    * PropertyAssignmentContext that this node replaces.
    */
   public PropertyShorthandContext(PropertyAssignmentContext ctx) {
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
      // Other visitors fall back to visitChildren and aggregate whatever the child nodes return.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
