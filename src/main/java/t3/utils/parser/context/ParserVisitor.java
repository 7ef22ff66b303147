package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor for the parse tree of this grammar: one visit method per rule context.
 */
public interface ParserVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Each context's accept calls the overload for its own class. A visitor that is not a
	 * ParserVisitor falls back to visitChildren, so these methods run only for implementers of
	 * this interface.
	 */
	T visitNode(ProgramContext CTX);
	T visitNode(ErrorContext CTX);
	T visitNode(SqlStmtListContext CTX);

	T visitNode(SqlStmtItemContext CTX);
	T visitNode(SqlStmtContext CTX);
	T visitNode(AlterTableStmtContext CTX);
	T visitNode(AnalyzeStmtContext CTX);
	T visitNode(AttachStmtContext CTX);
	T visitNode(BeginStmtContext CTX);
	T visitNode(CommitStmtContext CTX);
	T visitNode(LimitClause CTX);
	T visitNode(CompoundSelectStmtContext CTX);
	T visitNode(CreateIndexStmtContext CTX);
	T visitNode(CreateTableStmtContext CTX);
	T visitNode(CreateTriggerStmtContext CTX);
	T visitNode(CreateViewStmtContext CTX);
	T visitNode(CreateVirtualTableStmtContext CTX);
	T visitNode(DeleteStmtContext CTX);
	T visitNode(DeleteLimitedStmt CTX);
	T visitNode(DetachStmt CTX);
	T visitNode(DropIndexStmt CTX);
	T visitNode(DropTableStmt CTX);
	T visitNode(DropTriggerStmt CTX);
	T visitNode(DropViewStmt CTX);
	T visitNode(SelectCoreStmt CTX);
	/**
	 * The result has the visitor's type T. Returning null is allowed and simply passes up the tree.
	 */
	T visitNode(InsertStmtContext CTX);
	T visitNode(PragmaStmtContext CTX);
	T visitNode(ReindexStmtContext CTX);
	T visitNode(ReleaseStmtContext CTX);
	T visitNode(RollbackStmtContext CTX);
	T visitNode(SavepointStmtContext CTX);
	T visitNode(SimpleSelectStmtContext CTX);
	T visitNode(SelectStmtContext CTX);
	T visitNode(SelectOrValuesContext CTX);
	T visitNode(FromClause CTX);
	T visitNode(UpdateStmtContext CTX);
	T visitNode(UpdateStmtLimitedContext CTX);
	T visitNode(VacuumStmtContext CTX);
	T visitNode(ColumnDefContext CTX);
	T visitNode(TypeNameContext CTX);
	T visitNode(ColumnConstraintContext CTX);
	T visitNode(ConflictClauseContext CTX);
	T visitNode(WhereClauseContext CTX);
	T visitNode(Argument CTX);
	T visitNode(GroupByClauseContext CTX);
	T visitNode(ItemListContext CTX);
	T visitNode(ItemContext CTX);
	T visitNode(HavingClauseContext CTX);
	T visitNode(AliasContext CTX);
	T visitNode(AndExpressionContext CTX);
	T visitNode(BetweenContext CTX);
	T visitNode(CaseContext CTX);
	T visitNode(CastContext CTX);
	T visitNode(ChainContext CTX);
	T visitNode(ComparisonContext CTX);
	T visitNode(OrExpressionContext CTX);
	T visitNode(ExistsContext CTX);
	T visitNode(FunctionCallContext CTX);
	T visitNode(InExpressionContext CTX);
	T visitNode(ParenExpressionContext CTX);
	T visitNode(IndexContext CTX);
	T visitNode(IsExpressionContext CTX);
	T visitNode(ListExpressionContext CTX);
	T visitNode(CollateExpressionContext CTX);
	T visitNode(NullCheckContext CTX);
	T visitNode(UnaryContext CTX);
	T visitNode(RaiseFunctionExpressionContext CTX);
	T visitNode(OperandContext CTX);
	T visitNode(RaiseFunctionContext CTX);
	T visitNode(IndexedColumnContext CTX);
	T visitNode(TableConstraintContext CTX);
	T visitNode(WithClauseContext CTX);
	T visitNode(QualifiedTableNameContext CTX);
	T visitNode(OrderingTermContext CTX);
	T visitNode(OrderByClauseContext CTX);
	T visitNode(PragmaValueContext CTX);
	T visitNode(CommonTableExpressionContext CTX);
	T visitNode(ResultColumnListContext CTX);
	T visitNode(ResultColumnContext CTX);
	T visitNode(TableOrSubqueryContext CTX);
	T visitNode(JoinClauseContext CTX);
	T visitNode(JoinOperatorContext CTX);
	T visitNode(JoinConstraintContext CTX);
	T visitNode(SelectCoreContext CTX);
	T visitNode(CompoundOperatorContext CTX);
	T visitNode(SignedNumberContext CTX);
	T visitNode(ValueNodeContext CTX);
	T visitNode(UnaryOperatorContext CTX);
	T visitNode(ErrorMessageContext CTX);
	T visitNode(TermSuffixContext CTX);
	T visitNode(TypeSpecContext CTX);
	T visitNode(MiscContext CTX);
	T visitNode(NameContext CTX);
	T visitNode(FunctionNameContext CTX);
	T visitNode(DatabaseNameContext CTX);
	T visitNode(FactorContext CTX);
	T visitNode(ParamContext CTX);
	T visitNode(TableNameContext CTX);
	T visitNode(TableOrIndexNameContext CTX);
	T visitNode(NewTableNameContext CTX);
	T visitNode(ColumnNameContext CTX);
	T visitNode(CollationNameContext CTX);
	T visitNode(ColumnListContext CTX);
	T visitNode(IndexNameContext CTX);
	T visitNode(TriggerNameContext CTX);
	T visitNode(ViewNameContext CTX);
	T visitNode(ModuleNameContext CTX);
	T visitNode(PragmaNameContext CTX);
	T visitNode(SavepointNameContext CTX);
	T visitNode(LiteralContext CTX);
	T visitNode(DeclListContext CTX);
	T visitNode(WrapperContext CTX);
	T visitNode(ForeignTableContext CTX);
	T visitNode(DeclContext CTX);
	T visitNode(ArgListContext CTX);
	T visitNode(AssignmentContext CTX);
	T visitNode(ListContext2 CTX);
	T visitNode(TargetNameContext CTX);
	T visitNode(DeclarationContext CTX);
	T visitNode(PairContext2 CTX);
	T visitNode(ModifiersContext CTX);
	/**
	 * Every rule context class that dispatches here needs a matching overload. Without one, its
	 * accept would not compile against this interface.
	 */
	T visitNode(ClauseListContext CTX);
	T visitNode(ModuleArgumentContext CTX);
	T visitNode(KeywordContext CTX);
	T visitNode(ModifierContext2 CTX);
	T visitNode(OperatorContext3 CTX);
	T visitNode(ForeignKeyClauseContext CTX);
	/** Rule contexts of the SQL translation. */
	T visitNode(t3.utils.query.expression.parser.AndContext CTX);
	T visitNode(t3.utils.query.expression.parser.OrContext CTX);
	T visitNode(t3.utils.query.expression.parser.BetweenContext CTX);
	T visitNode(t3.utils.query.expression.parser.BindParameterContext CTX);
	T visitNode(t3.utils.query.expression.parser.CaseContext CTX);
	T visitNode(t3.utils.query.expression.parser.CollateContext CTX);
	T visitNode(t3.utils.query.expression.parser.ComparisonContext CTX);
	T visitNode(t3.utils.query.expression.parser.FunctionCallContext CTX);
	T visitNode(t3.utils.query.expression.parser.InContext CTX);
	T visitNode(t3.utils.query.expression.parser.IsContext CTX);
	T visitNode(t3.utils.query.expression.parser.LikeContext CTX);
	T visitNode(t3.utils.query.expression.parser.LiteralExpressionContext CTX);
	T visitNode(t3.utils.query.expression.parser.NullCheckContext CTX);
	T visitNode(t3.utils.query.expression.parser.OperationContext CTX);
	T visitNode(t3.utils.query.expression.parser.ParenContext CTX);
	T visitNode(t3.utils.query.expression.parser.QualifiedNameContext CTX);
	T visitNode(t3.utils.query.expression.parser.RaiseContext CTX);
	T visitNode(t3.utils.query.expression.parser.SubqueryContext CTX);
	T visitNode(t3.utils.query.expression.parser.UnaryContext CTX);
	T visitNode(t3.utils.query.expression.parser.SelectWithFromContext CTX);
	T visitNode(t3.utils.query.expression.parser.SelectWithStatementContext CTX);
	T visitNode(t3.utils.query.expression.parser.SimpleSelectContext CTX);
	T visitNode(t3.utils.query.expression.parser.StatementListsContext CTX);
	T visitNode(t3.utils.query.expression.parser.UpdateContext CTX);
	T visitNode(t3.utils.query.expression.parser.AlterTableContext CTX);
	T visitNode(t3.utils.query.expression.parser.CreateTriggerContext CTX);
	T visitNode(t3.utils.query.expression.parser.CommitContext CTX);
}
