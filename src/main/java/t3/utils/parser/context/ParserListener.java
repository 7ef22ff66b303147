/*
 * Callback contract for walking the parse tree. Each context's enterRule and exitRule cast the
 * listener to this interface and call the enter or exit overload for its own class, so
 * ParseTreeWalker gives an enter call before a node's children and an exit call after them. All
 * overloads share the two names, and Java chooses among them by the argument's static type at
 * compile time. Because it extends ParseTreeListener, implementers also supply visitTerminal,
 * visitErrorNode, enterEveryRule and exitEveryRule, which the walker calls around the typed
 * callbacks.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener for the parse tree of this grammar: every rule context has an
 * enter and an exit callback.
 */
public interface ParserListener extends ParseTreeListener{
	/**
	 * Calls nest, because the exit for a node comes only after the exits of all its descendants.
	 * State pushed in an enter overload can therefore be popped in the matching exit.
	 */
	void enter(ProgramContext ctx);
	void exit(ProgramContext ctx);

	void enter(ErrorContext ctx);
	void exit(ErrorContext ctx);

	void enter(SqlStmtListContext ctx);
	void exit(SqlStmtListContext ctx);

	void enter(SqlStmtItemContext ctx);
	void exit(SqlStmtItemContext ctx);

	void enter(SqlStmtContext ctx);
	void exit(SqlStmtContext ctx);

	void enter(AlterTableStmtContext ctx);
	void exit(AlterTableStmtContext ctx);

	/**
	 * AnalyzeStmtContext, AttachStmtContext and the other contexts pass this to these overloads.
	 * Removing an overload breaks compilation of that context instead of silently dropping the
	 * callback, because no overload takes a plain ParserRuleContext.
	 */
	void enter(AnalyzeStmtContext ctx);
	void exit(AnalyzeStmtContext ctx);

	void enter(AttachStmtContext ctx);
	void exit(AttachStmtContext ctx);

	void enter(BeginStmtContext ctx);
	void exit(BeginStmtContext ctx);

	void enter(CommitStmtContext ctx);
	void exit(CommitStmtContext ctx);

	/**
	 * Some parameter types here lack the Context suffix, such as LimitClause and DetachStmt.
	 * Nothing is imported for them, so they resolve to classes of this package like the rest.
	 */
	void enter(LimitClause ctx);
	void exit(LimitClause ctx);

	void enter(CompoundSelectStmtContext ctx);
	void exit(CompoundSelectStmtContext ctx);

	void enter(CreateIndexStmtContext ctx);
	void exit(CreateIndexStmtContext ctx);

	void enter(CreateTableStmtContext ctx);
	void exit(CreateTableStmtContext ctx);

	void enter(CreateTriggerStmtContext ctx);
	void exit(CreateTriggerStmtContext ctx);

	void enter(CreateViewStmtContext ctx);
	void exit(CreateViewStmtContext ctx);

	void enter(CreateVirtualTableStmtContext ctx);
	void exit(CreateVirtualTableStmtContext ctx);

	void enter(DeleteStmtContext ctx);
	void exit(DeleteStmtContext ctx);

	void enter(DeleteLimitedStmt ctx);
	void exit(DeleteLimitedStmt ctx);

	void enter(DetachStmt ctx);
	void exit(DetachStmt ctx);

	void enter(DropIndexStmt ctx);
	void exit(DropIndexStmt ctx);

	void enter(DropTableStmt ctx);
	void exit(DropTableStmt ctx);

	void enter(DropTriggerStmt ctx);
	void exit(DropTriggerStmt ctx);

	void enter(DropViewStmt ctx);
	void exit(DropViewStmt ctx);

	void enter(SelectCoreStmt ctx);
	void exit(SelectCoreStmt ctx);

	void enter(InsertStmtContext ctx);
	void exit(InsertStmtContext ctx);

	void enter(PragmaStmtContext ctx);
	void exit(PragmaStmtContext ctx);

	void enter(ReindexStmtContext ctx);
	void exit(ReindexStmtContext ctx);

	void enter(ReleaseStmtContext ctx);
	void exit(ReleaseStmtContext ctx);

	void enter(RollbackStmtContext ctx);
	void exit(RollbackStmtContext ctx);

	void enter(SavepointStmtContext ctx);
	void exit(SavepointStmtContext ctx);

	void enter(SimpleSelectStmtContext ctx);
	void exit(SimpleSelectStmtContext ctx);

	void enter(SelectStmtContext ctx);
	void exit(SelectStmtContext ctx);

	void enter(SelectOrValuesContext ctx);
	void exit(SelectOrValuesContext ctx);

	void enter(FromClause ctx);
	void exit(FromClause ctx);

	void enter(UpdateStmtContext ctx);
	void exit(UpdateStmtContext ctx);

	void enter(UpdateStmtLimitedContext ctx);
	void exit(UpdateStmtLimitedContext ctx);

	void enter(VacuumStmtContext ctx);
	void exit(VacuumStmtContext ctx);

	/**
	 * A context class that occurs several times in the tree produces one enter and exit pair per
	 * occurrence, in depth-first child order.
	 */
	void enter(ColumnDefContext ctx);
	void exit(ColumnDefContext ctx);

	void enter(TypeNameContext ctx);
	void exit(TypeNameContext ctx);

	void enter(ColumnConstraintContext ctx);
	void exit(ColumnConstraintContext ctx);

	void enter(ConflictClauseContext ctx);
	void exit(ConflictClauseContext ctx);

	void enter(WhereClauseContext ctx);
	void exit(WhereClauseContext ctx);

	void enter(Argument ctx);
	void exit(Argument ctx);

	void enter(GroupByClauseContext ctx);
	void exit(GroupByClauseContext ctx);

	void enter(ItemListContext ctx);
	void exit(ItemListContext ctx);

	void enter(ItemContext ctx);
	void exit(ItemContext ctx);

	void enter(HavingClauseContext ctx);
	void exit(HavingClauseContext ctx);

	void enter(AliasContext ctx);
	void exit(AliasContext ctx);

	/**
	 * Implementations that need only a few callbacks must still define every overload, usually
	 * with empty bodies, because this interface declares no default methods.
	 */
	void enter(AndExpressionContext ctx);
	void exit(AndExpressionContext ctx);

	void enter(BetweenContext ctx);
	void exit(BetweenContext ctx);

	void enter(CaseContext ctx);
	void exit(CaseContext ctx);

	void enter(CastContext ctx);
	void exit(CastContext ctx);

	void enter(ChainContext ctx);
	void exit(ChainContext ctx);

	void enter(ComparisonContext ctx);
	void exit(ComparisonContext ctx);

	void enter(OrExpressionContext ctx);
	void exit(OrExpressionContext ctx);

	void enter(ExistsContext ctx);
	void exit(ExistsContext ctx);

	void enter(FunctionCallContext ctx);
	void exit(FunctionCallContext ctx);

	void enter(InExpressionContext ctx);
	void exit(InExpressionContext ctx);

	void enter(ParenExpressionContext ctx);
	void exit(ParenExpressionContext ctx);

	void enter(IndexContext ctx);
	void exit(IndexContext ctx);

	void enter(IsExpressionContext ctx);
	void exit(IsExpressionContext ctx);

	void enter(ListExpressionContext ctx);
	void exit(ListExpressionContext ctx);

	void enter(CollateExpressionContext ctx);
	void exit(CollateExpressionContext ctx);

	void enter(NullCheckContext ctx);
	void exit(NullCheckContext ctx);

	void enter(UnaryContext ctx);
	void exit(UnaryContext ctx);

	void enter(RaiseFunctionExpressionContext ctx);
	void exit(RaiseFunctionExpressionContext ctx);

	void enter(OperandContext ctx);
	void exit(OperandContext ctx);

	void enter(RaiseFunctionContext ctx);
	void exit(RaiseFunctionContext ctx);

	void enter(IndexedColumnContext ctx);
	void exit(IndexedColumnContext ctx);

	void enter(TableConstraintContext ctx);
	void exit(TableConstraintContext ctx);

	void enter(WithClauseContext ctx);
	void exit(WithClauseContext ctx);

	void enter(QualifiedTableNameContext ctx);
	void exit(QualifiedTableNameContext ctx);

	void enter(OrderingTermContext ctx);
	void exit(OrderingTermContext ctx);

	void enter(OrderByClauseContext ctx);
	void exit(OrderByClauseContext ctx);

	void enter(PragmaValueContext ctx);
	void exit(PragmaValueContext ctx);

	void enter(CommonTableExpressionContext ctx);
	void exit(CommonTableExpressionContext ctx);

	void enter(ResultColumnListContext ctx);
	void exit(ResultColumnListContext ctx);

	void enter(ResultColumnContext ctx);
	void exit(ResultColumnContext ctx);

	void enter(TableOrSubqueryContext ctx);
	void exit(TableOrSubqueryContext ctx);

	void enter(JoinClauseContext ctx);
	void exit(JoinClauseContext ctx);

	void enter(JoinOperatorContext ctx);
	void exit(JoinOperatorContext ctx);

	void enter(JoinConstraintContext ctx);
	void exit(JoinConstraintContext ctx);

	void enter(SelectCoreContext ctx);
	void exit(SelectCoreContext ctx);

	void enter(CompoundOperatorContext ctx);
	void exit(CompoundOperatorContext ctx);

	void enter(SignedNumberContext ctx);
	void exit(SignedNumberContext ctx);

	/**
	 * Under ParseTreeWalker, exit runs even for a node with no children, and for each node it runs
	 * only after that node's enter. Per-node setup done in enter can therefore always be undone in
	 * exit.
	 */
	void enter(ValueNodeContext ctx);
	void exit(ValueNodeContext ctx);

	void enter(UnaryOperatorContext ctx);
	void exit(UnaryOperatorContext ctx);

	void enter(ErrorMessageContext ctx);
	void exit(ErrorMessageContext ctx);

	void enter(TermSuffixContext ctx);
	void exit(TermSuffixContext ctx);

	void enter(TypeSpecContext ctx);
	void exit(TypeSpecContext ctx);

	void enter(MiscContext ctx);
	void exit(MiscContext ctx);

	void enter(NameContext ctx);
	void exit(NameContext ctx);

	void enter(FunctionNameContext ctx);
	void exit(FunctionNameContext ctx);

	void enter(DatabaseNameContext ctx);
	void exit(DatabaseNameContext ctx);

	void enter(FactorContext ctx);
	void exit(FactorContext ctx);

	void enter(ParamContext ctx);
	void exit(ParamContext ctx);

	void enter(TableNameContext ctx);
	void exit(TableNameContext ctx);

	void enter(TableOrIndexNameContext ctx);
	void exit(TableOrIndexNameContext ctx);

	void enter(NewTableNameContext ctx);
	void exit(NewTableNameContext ctx);

	/**
	 * ColumnNameContext and DeclListContext each hold a DeclContext child, so a walk calls
	 * enter(DeclContext) between the enter and exit of that parent, and each type keeps its own
	 * overload.
	 */
	void enter(ColumnNameContext ctx);
	void exit(ColumnNameContext ctx);

	void enter(CollationNameContext ctx);
	void exit(CollationNameContext ctx);

	void enter(ColumnListContext ctx);
	void exit(ColumnListContext ctx);

	void enter(IndexNameContext ctx);
	void exit(IndexNameContext ctx);

	void enter(TriggerNameContext ctx);
	void exit(TriggerNameContext ctx);

	void enter(ViewNameContext ctx);
	void exit(ViewNameContext ctx);

	void enter(ModuleNameContext ctx);
	void exit(ModuleNameContext ctx);

	void enter(PragmaNameContext ctx);
	void exit(PragmaNameContext ctx);

	void enter(SavepointNameContext ctx);
	void exit(SavepointNameContext ctx);

	void enter(LiteralContext ctx);
	void exit(LiteralContext ctx);

	void enter(DeclListContext ctx);
	void exit(DeclListContext ctx);

	void enter(WrapperContext ctx);
	void exit(WrapperContext ctx);

	void enter(ForeignTableContext ctx);
	void exit(ForeignTableContext ctx);

	void enter(DeclContext ctx);
	void exit(DeclContext ctx);

	void enter(ArgListContext ctx);
	void exit(ArgListContext ctx);

	void enter(AssignmentContext ctx);
	void exit(AssignmentContext ctx);

	/**
	 * PairContext2 nodes are children of ListContext2, so each pair's enter and exit fall between
	 * enter(ListContext2) and exit(ListContext2).
	 */
	void enter(ListContext2 ctx);
	void exit(ListContext2 ctx);

	void enter(TargetNameContext ctx);
	void exit(TargetNameContext ctx);

	void enter(DeclarationContext ctx);
	void exit(DeclarationContext ctx);

	void enter(PairContext2 ctx);
	void exit(PairContext2 ctx);

	void enter(ModifiersContext ctx);
	void exit(ModifiersContext ctx);

	void enter(ClauseListContext ctx);
	void exit(ClauseListContext ctx);
	void enter(ModuleArgumentContext ctx);
	void exit(ModuleArgumentContext ctx);

	void enter(KeywordContext ctx);
	void exit(KeywordContext ctx);

	void enter(ModifierContext2 ctx);
	void exit(ModifierContext2 ctx);

	void enter(OperatorContext3 ctx);
	void exit(OperatorContext3 ctx);

	/**
	 * No overload takes ExprContext, and ExprContext keeps the inherited enterRule and exitRule,
	 * so plain ExprContext nodes get only the every-rule callbacks. ExprListContext checks for
	 * NodeListener instead of this interface, so it gets typed calls only if the implementation
	 * also implements NodeListener.
	 */
	void enter(ForeignKeyClauseContext ctx);
	void exit(ForeignKeyClauseContext ctx);

}
