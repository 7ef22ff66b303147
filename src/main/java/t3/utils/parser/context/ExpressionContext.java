package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 4 that wraps one of many alternatives. Normally at most a few
 * accessors return non-null, so callers should test each one before use.
 */
public class ExpressionContext extends ParserRuleContext
{
	/**
	 * Every context accessor looks up the first child of its exact class; subclasses of that class
	 * still match because lookup is by instance type.
	 */
	public AlterTableStmtContext alterTableStmtContext() { return (AlterTableStmtContext) getRuleContext(AlterTableStmtContext.class,0); }
	    public ExprContext exprContext() { return (ExprContext) getRuleContext(ExprContext.class,0); }
	    public IfContext ifContext() { return (IfContext) getRuleContext(IfContext.class,0); }
	    public WhileContext whileContext() { return (WhileContext) getRuleContext(WhileContext.class,0); }
	    public CommitStmtContext commitStmtContext() { return (CommitStmtContext) getRuleContext(CommitStmtContext.class,0); }
	    public SwitchBlockContext switchBlockContext() { return (SwitchBlockContext) getRuleContext(SwitchBlockContext.class,0); }
	    public FunctionDeclContext functionDeclContext() { return (FunctionDeclContext) getRuleContext(FunctionDeclContext.class,0); }
	    public ClassDeclContext classDeclContext() { return (ClassDeclContext) getRuleContext(ClassDeclContext.class,0); }
	    public CreateTriggerStmtContext createTriggerStmtContext() { return (CreateTriggerStmtContext) getRuleContext(CreateTriggerStmtContext.class,0); }
	    public ImportContext importContext() { return (ImportContext) getRuleContext(ImportContext.class,0); }
	    public TypeDeclContext typeDeclContext() { return (TypeDeclContext) getRuleContext(TypeDeclContext.class,0); }
	    public ReturnStatementContext returnStatementContext() { return (ReturnStatementContext) getRuleContext(ReturnStatementContext.class,0); }
	    public DeleteLimitedStmt deleteLimitedStmt() { return (DeleteLimitedStmt) getRuleContext(DeleteLimitedStmt.class,0); }
	    public DetachStmt detachStmt() { return (DetachStmt) getRuleContext(DetachStmt.class,0); }
	    public DropIndexStmt dropIndexStmt() { return (DropIndexStmt) getRuleContext(DropIndexStmt.class,0); }
	    public DropTableStmt dropTableStmt() { return (DropTableStmt) getRuleContext(DropTableStmt.class,0); }
	    public DropTriggerStmt dropTriggerStmt() { return (DropTriggerStmt) getRuleContext(DropTriggerStmt.class,0); }
	    public DropViewStmt dropViewStmt() { return (DropViewStmt) getRuleContext(DropViewStmt.class,0); }
	    public SelectCoreStmt selectCoreStmt() { return (SelectCoreStmt) getRuleContext(SelectCoreStmt.class,0); }
	    /**
	     * StatementContext and AlterTableStmtContext are distinct classes, so each accessor sees only
	     * its own type.
	     */
	    public StatementContext statementContext() { return (StatementContext) getRuleContext(StatementContext.class,0); }
	    public ConditionalContext conditionalContext() { return (ConditionalContext) getRuleContext(ConditionalContext.class,0); }
	    public ThrowContext throwContext() { return (ThrowContext) getRuleContext(ThrowContext.class,0); }
	    public TryContext tryContext() { return (TryContext) getRuleContext(TryContext.class,0); }
	    public CatchContext catchContext() { return (CatchContext) getRuleContext(CatchContext.class,0); }
	    /**
	     * Null unless the expression parsed as the rule handled by ExprTokenContext.
	     */
	    public ExprTokenContext exprTokenContext() { return (ExprTokenContext) getRuleContext(ExprTokenContext.class,0); }
	    public SimpleSelectStmtContext simpleSelectStmtContext() { return (SimpleSelectStmtContext) getRuleContext(SimpleSelectStmtContext.class,0); }
	    public SelectStmtContext selectStmtContext() { return (SelectStmtContext) getRuleContext(SelectStmtContext.class,0); }
	    public UpdateStmtContext updateStmtContext() { return (UpdateStmtContext) getRuleContext(UpdateStmtContext.class,0); }
	    public ExtendedStatementContext extendedStatementContext() { return (ExtendedStatementContext) getRuleContext(ExtendedStatementContext.class,0); }
	    public TokenContext tokenContext() { return (TokenContext) getRuleContext(TokenContext.class,0); }
	    /**
	     * These three tokens are looked up by type among direct children only; tokens nested in
	     * child rules are not found here.
	     */
	    public TerminalNode explainToken() { return (TerminalNode) getToken(73, 0); }
	    public TerminalNode queryToken() { return (TerminalNode) getToken(116, 0); }
	    public TerminalNode planToken() { return (TerminalNode) getToken(113, 0); }
	    
	    public ExpressionContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * Rule index 4 must match this rule's slot in the parser tables.
	     */
	    @Override public int getRuleIndex() { return 4; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).exit(this);
	    }
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        // Visitors other than ParserVisitor walk all children, so every matched alternative
	        // below is still reached.
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
