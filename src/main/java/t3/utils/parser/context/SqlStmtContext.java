/*
 * Parse-tree node for rule index 4 that offers one accessor per statement child type plus three
 * terminal accessors. Each accessor returns the first direct child of its class or token type, or
 * null. Callers learn which statement was parsed by finding the accessor that returns non-null.
 * The node carries no state beyond the children attached while matching, and listener and visitor
 * callbacks receive it under its own type.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SqlStmtContext extends ParserRuleContext
{
	/**
	 * getRuleContext tests children with isInstance, so a subclass of a listed context type would
	 * be returned by its parent type's accessor as well.
	 */
	public AlterTableStmtContext alterTableStmtContext() { return getRuleContext(AlterTableStmtContext.class,0); }
	    public AnalyzeStmtContext analyzeStmtContext() { return getRuleContext(AnalyzeStmtContext.class,0); }
	    public AttachStmtContext attachStmtContext() { return getRuleContext(AttachStmtContext.class,0); }
	    public BeginStmtContext beginStmtContext() { return getRuleContext(BeginStmtContext.class,0); }
	    public CommitStmtContext commitStmtContext() { return getRuleContext(CommitStmtContext.class,0); }
	    public CompoundSelectStmtContext compoundSelectStmtContext() { return getRuleContext(CompoundSelectStmtContext.class,0); }
	    public CreateIndexStmtContext createIndexStmtContext() { return getRuleContext(CreateIndexStmtContext.class,0); }
	    public CreateTableStmtContext createTableStmtContext() { return getRuleContext(CreateTableStmtContext.class,0); }
	    public CreateTriggerStmtContext createTriggerStmtContext() { return getRuleContext(CreateTriggerStmtContext.class,0); }
	    public CreateViewStmtContext createViewStmtContext() { return getRuleContext(CreateViewStmtContext.class,0); }
	    public CreateVirtualTableStmtContext createVirtualTableStmtContext() { return getRuleContext(CreateVirtualTableStmtContext.class,0); }
	    public DeleteStmtContext deleteStmtContext() { return getRuleContext(DeleteStmtContext.class,0); }
	    /**
	     * Accessors without the Context suffix work the same way; only the class passed to
	     * getRuleContext differs.
	     */
	    public DeleteLimitedStmt deleteLimitedStmt() { return getRuleContext(DeleteLimitedStmt.class,0); }
	    public DetachStmt detachStmt() { return getRuleContext(DetachStmt.class,0); }
	    public DropIndexStmt dropIndexStmt() { return getRuleContext(DropIndexStmt.class,0); }
	    public DropTableStmt dropTableStmt() { return getRuleContext(DropTableStmt.class,0); }
	    public DropTriggerStmt dropTriggerStmt() { return getRuleContext(DropTriggerStmt.class,0); }
	    public DropViewStmt dropViewStmt() { return getRuleContext(DropViewStmt.class,0); }
	    public SelectCoreStmt selectCoreStmt() { return getRuleContext(SelectCoreStmt.class,0); }
	    /**
	     * InsertStmtContext and AlterTableStmtContext are distinct classes, so each accessor sees only
	     * its own type.
	     */
	    public InsertStmtContext insertStmtContext() { return getRuleContext(InsertStmtContext.class,0); }
	    public PragmaStmtContext pragmaStmtContext() { return getRuleContext(PragmaStmtContext.class,0); }
	    public ReindexStmtContext reindexStmtContext() { return getRuleContext(ReindexStmtContext.class,0); }
	    public ReleaseStmtContext releaseStmtContext() { return getRuleContext(ReleaseStmtContext.class,0); }
	    public RollbackStmtContext rollbackStmtContext() { return getRuleContext(RollbackStmtContext.class,0); }
	    /**
	     * Null unless the expression parsed as the rule handled by SavepointStmtContext.
	     */
	    public SavepointStmtContext savepointStmtContext() { return getRuleContext(SavepointStmtContext.class,0); }
	    /**
	     * SimpleSelectStmtContext, SelectStmtContext, CompoundSelectStmtContext and SelectCoreStmt
	     * are separate classes, so a caller handling every select form has to test each of these
	     * accessors.
	     */
	    public SimpleSelectStmtContext simpleSelectStmtContext() { return getRuleContext(SimpleSelectStmtContext.class,0); }
	    public SelectStmtContext selectStmtContext() { return getRuleContext(SelectStmtContext.class,0); }
	    public UpdateStmtContext updateStmtContext() { return getRuleContext(UpdateStmtContext.class,0); }
	    public UpdateStmtLimitedContext updateStmtLimitedContext() { return getRuleContext(UpdateStmtLimitedContext.class,0); }
	    public VacuumStmtContext vacuumStmtContext() { return getRuleContext(VacuumStmtContext.class,0); }
	    /**
	     * The three terminal accessors are independent of the statement accessors and search
	     * direct children only, so a matching token nested inside a statement child is not found
	     * here.
	     */
	    public TerminalNode explainToken() { return getToken(73, 0); }
	    public TerminalNode queryToken() { return getToken(116, 0); }
	    public TerminalNode planToken() { return getToken(113, 0); }
	    
	    public SqlStmtContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * Value 4 is this node's slot in the parser's rule tables, used when the runtime looks up
	     * its rule name.
	     */
	    @Override public int getRuleIndex() { return 4; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        // A listener of any other type gets no callback for this node.
	        if (listener instanceof ParserListener) ((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).exit(this);
	    }
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        // A ParserVisitor gets the typed visitNode overload for this class; other visitors
	        // only traverse the children.
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
