/*
 * Statement node that stands for one of many statement kinds, each with its own getter returning
 * the first child of that context type or null. Callers work out which kind was parsed by checking
 * which getter is non-null, then descend into that child. Walk events go only to NodeListener and
 * NodeVisitor, and the rule index is 2.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class StatementContext extends ParserRuleContext {
   /**
    * Every getter here follows the same rule: index 0 selects the first child of that exact type,
    * and a kind that is not present yields null rather than an exception.
    */
   public BlockContext getBlock() {
      return this.getRuleContext(BlockContext.class, 0);
   }

   public VariableStatementContext getVariableStatement() {
      return this.getRuleContext(VariableStatementContext.class, 0);
   }

   public EmptyStatementContext getEmptyStatement() {
      return this.getRuleContext(EmptyStatementContext.class, 0);
   }

   public ExpressionStatementContext getExpressionStatement() {
      return this.getRuleContext(ExpressionStatementContext.class, 0);
   }

   public IfStatementContext getIfStatement() {
      return this.getRuleContext(IfStatementContext.class, 0);
   }

   public IterationStatementContext getIterationStatement() {
      return this.getRuleContext(IterationStatementContext.class, 0);
   }

   public ContinueStatementContext getContinueStatement() {
      return this.getRuleContext(ContinueStatementContext.class, 0);
   }

   public BreakStatementContext getBreakStatement() {
      return this.getRuleContext(BreakStatementContext.class, 0);
   }

   public ReturnStatementContext getReturnStatement() {
      return this.getRuleContext(ReturnStatementContext.class, 0);
   }

   public WithStatementContext getWithStatement() {
      return this.getRuleContext(WithStatementContext.class, 0);
   }

   public LabelledStatementContext getLabelledStatement() {
      return this.getRuleContext(LabelledStatementContext.class, 0);
   }

   public SwitchStatementContext getSwitchStatement() {
      return this.getRuleContext(SwitchStatementContext.class, 0);
   }

   public ThrowStatementContext getThrowStatement() {
      return this.getRuleContext(ThrowStatementContext.class, 0);
   }

   public TryStatementContext getTryStatement() {
      return this.getRuleContext(TryStatementContext.class, 0);
   }

   public DebuggerStatementContext getDebuggerStatement() {
      return this.getRuleContext(DebuggerStatementContext.class, 0);
   }

   /**
    * Declarations also appear as statement kinds here, so a walker looking for functions or
    * classes must check this getter and the next one as well.
    */
   public FunctionDeclarationContext getFunctionDeclaration() {
      return this.getRuleContext(FunctionDeclarationContext.class, 0);
   }

   public ClassDeclarationContext getClassDeclaration() {
      return this.getRuleContext(ClassDeclarationContext.class, 0);
   }

   public StatementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      return 2;
   }

   @Override
   public void enterRule(ParseTreeListener listener) {
      // Other listeners, such as plain ParseTreeListener implementations, get no callback for this
      // node, though the walker still descends into its children.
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
      // Same dispatch as the other nodes, written as one conditional; the raw NodeVisitor cast
      // yields an Object that is cast back to T unchecked.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
