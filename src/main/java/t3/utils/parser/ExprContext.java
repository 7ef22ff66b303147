/*
 * Base node for rule 48 that labeled expression alternatives extend; each alternative takes over a
 * generic node's place through copyContextFrom.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExprContext extends ParserRuleContext {
   public ExprContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 48;
   }

   public ExprContext() {
   }

   public void copyContextFrom(ExprContext ctx) {
      super.copyFrom(ctx);
   }
}
