package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule node with index 55. The getters return the first matching direct child, or null when it is
 * absent.
 */
public class ReservedWordContext extends ParserRuleContext {
   public KeywordContext getKeyword() {
      return this.getRuleContext(KeywordContext.class, 0);
   }

   public TerminalNode getNullLiteralToken() {
      // Tokens of types 53 and 54 are looked up separately, so either one may be null on its own.
      return this.getToken(53, 0);
   }

   public TerminalNode getBooleanLiteralToken() {
      // A non-null result may be an error node, because error nodes are TerminalNodes too. It does
      // not prove the token was read without recovery.
      return this.getToken(54, 0);
   }

   /**
    * Only parent and invokingState are recorded here. This node is not added to the parent's
    * children by this constructor.
    */
   public ReservedWordContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // Must match the parser's rule numbering, since tree printing picks the rule name by this
      // index.
      return 55;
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
