package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule node with index 2 that offers one getter per child type. Each getter returns the first
 * direct child of that class, or null when the node has none.
 */
public class StatementContext extends ParserRuleContext {
   public BlockContext getPattern() {
      // Lookups go by class only, and the getter's name plays no part in which child comes back.
      // Check for null before use.
      return (BlockContext)this.getRuleContext(BlockContext.class, 0);
   }

   public VariableStatementContext getSource() {
      return (VariableStatementContext)this.getRuleContext(VariableStatementContext.class, 0);
   }

   public EmptyStatementContext getWhere() {
      return (EmptyStatementContext)this.getRuleContext(EmptyStatementContext.class, 0);
   }

   public PrimaryContext getOrder() {
      return (PrimaryContext)this.getRuleContext(PrimaryContext.class, 0);
   }

   public IfStatementContext getLimit() {
      return (IfStatementContext)this.getRuleContext(IfStatementContext.class, 0);
   }

   public BaseExprContext getSkip() {
      return (BaseExprContext)this.getRuleContext(BaseExprContext.class, 0);
   }

   public ReturnContext getReturn() {
      return (ReturnContext)this.getRuleContext(ReturnContext.class, 0);
   }

   public OptionContext getWith() {
      return (OptionContext)this.getRuleContext(OptionContext.class, 0);
   }

   public ComparisonContext getComparison() {
      return (ComparisonContext)this.getRuleContext(ComparisonContext.class, 0);
   }

   public WithStatementContext getCondition() {
      return (WithStatementContext)this.getRuleContext(WithStatementContext.class, 0);
   }

   public LabelledStatementContext getUnwind() {
      return (LabelledStatementContext)this.getRuleContext(LabelledStatementContext.class, 0);
   }

   public AssignmentContext getAssignment() {
      return (AssignmentContext)this.getRuleContext(AssignmentContext.class, 0);
   }

   public FilterContext getFilter() {
      return (FilterContext)this.getRuleContext(FilterContext.class, 0);
   }

   public ProjectionContext getProjection() {
      return (ProjectionContext)this.getRuleContext(ProjectionContext.class, 0);
   }

   public BreakContext getMatch() {
      return (BreakContext)this.getRuleContext(BreakContext.class, 0);
   }

   public QualifiedTypeContext getCreate() {
      return (QualifiedTypeContext)this.getRuleContext(QualifiedTypeContext.class, 0);
   }

   public CallContext getDelete() {
      return (CallContext)this.getRuleContext(CallContext.class, 0);
   }

   public StatementContext(ParserRuleContext parent, int invokingState) {
      super(parent, invokingState);
   }

   @Override
   public int getRuleIndex() {
      // Must equal this rule's number in the parser, because tree printing picks the rule name by
      // this index.
      return 2;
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
      // Visitors other than NodeVisitor fall back to visitChildren and see every child in order.
      return(T) (visitor instanceof NodeVisitor ? ((NodeVisitor)visitor).visitNode(this) : visitor.visitChildren(this));
   }
}
