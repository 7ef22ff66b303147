/*
 * Typed visitor contract. Each context's accept checks for this interface and calls the visitNode
 * overload chosen at compile time by its own class, then returns that result to the caller of
 * visit. Extending ParseTreeVisitor adds visit, visitChildren, visitTerminal and visitErrorNode,
 * which implementations also supply. accept falls back to visitChildren for visitors of other
 * types. Traversal below a node happens only if the chosen visitNode calls visitChildren or visits
 * the children itself.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor for the parse tree of this grammar: one visit method per rule context.
 */
public interface ParserVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * accept takes a raw ParseTreeVisitor and casts to the raw ParserVisitor, so T is erased there
	 * and the call yields Object, which matches accept's Object return.
	 */
	T visitNode(ProgramContext ctx);
	T visitNode(ErrorContext ctx);
	T visitNode(SqlStmtListContext ctx);

	T visitNode(SqlStmtItemContext ctx);
	T visitNode(SqlStmtContext ctx);
	T visitNode(AlterTableStmtContext ctx);
	/**
	 * AnalyzeStmtContext, AttachStmtContext, BeginStmtContext, CommitStmtContext,
	 * ColumnNameContext, DeclContext, DeclListContext and ListContext2 call these overloads from
	 * accept, so each must stay declared for those classes to compile.
	 */
	T visitNode(AnalyzeStmtContext ctx);
	T visitNode(AttachStmtContext ctx);
	T visitNode(BeginStmtContext ctx);
	T visitNode(CommitStmtContext ctx);
	T visitNode(LimitClause ctx);
	T visitNode(CompoundSelectStmtContext ctx);
	T visitNode(CreateIndexStmtContext ctx);
	T visitNode(CreateTableStmtContext ctx);
	T visitNode(CreateTriggerStmtContext ctx);
	T visitNode(CreateViewStmtContext ctx);
	T visitNode(CreateVirtualTableStmtContext ctx);
	T visitNode(DeleteStmtContext ctx);
	T visitNode(DeleteLimitedStmt ctx);
	T visitNode(DetachStmt ctx);
	T visitNode(DropIndexStmt ctx);
	T visitNode(DropTableStmt ctx);
	T visitNode(DropTriggerStmt ctx);
	T visitNode(DropViewStmt ctx);
	T visitNode(SelectCoreStmt ctx);
	/**
	 * The result has the visitor's type T. Returning null is allowed and simply passes up the tree.
	 */
	T visitNode(InsertStmtContext ctx);
	T visitNode(PragmaStmtContext ctx);
	T visitNode(ReindexStmtContext ctx);
	T visitNode(ReleaseStmtContext ctx);
	T visitNode(RollbackStmtContext ctx);
	T visitNode(SavepointStmtContext ctx);
	T visitNode(SimpleSelectStmtContext ctx);
	T visitNode(SelectStmtContext ctx);
	T visitNode(SelectOrValuesContext ctx);
	T visitNode(FromClause ctx);
	T visitNode(UpdateStmtContext ctx);
	T visitNode(UpdateStmtLimitedContext ctx);
	T visitNode(VacuumStmtContext ctx);
	T visitNode(ColumnDefContext ctx);
	T visitNode(TypeNameContext ctx);
	T visitNode(ColumnConstraintContext ctx);
	T visitNode(ConflictClauseContext ctx);
	T visitNode(WhereClauseContext ctx);
	T visitNode(Argument ctx);
	T visitNode(GroupByClauseContext ctx);
	T visitNode(ItemListContext ctx);
	T visitNode(ItemContext ctx);
	T visitNode(HavingClauseContext ctx);
	T visitNode(AliasContext ctx);
	T visitNode(AndExpressionContext ctx);
	T visitNode(BetweenContext ctx);
	T visitNode(CaseContext ctx);
	T visitNode(CastContext ctx);
	T visitNode(ChainContext ctx);
	T visitNode(ComparisonContext ctx);
	T visitNode(OrExpressionContext ctx);
	T visitNode(ExistsContext ctx);
	T visitNode(FunctionCallContext ctx);
	T visitNode(InExpressionContext ctx);
	T visitNode(ParenExpressionContext ctx);
	T visitNode(IndexContext ctx);
	T visitNode(IsExpressionContext ctx);
	T visitNode(ListExpressionContext ctx);
	T visitNode(CollateExpressionContext ctx);
	T visitNode(NullCheckContext ctx);
	T visitNode(UnaryContext ctx);
	T visitNode(RaiseFunctionExpressionContext ctx);
	T visitNode(OperandContext ctx);
	T visitNode(RaiseFunctionContext ctx);
	T visitNode(IndexedColumnContext ctx);
	T visitNode(TableConstraintContext ctx);
	T visitNode(WithClauseContext ctx);
	T visitNode(QualifiedTableNameContext ctx);
	T visitNode(OrderingTermContext ctx);
	T visitNode(OrderByClauseContext ctx);
	T visitNode(PragmaValueContext ctx);
	T visitNode(CommonTableExpressionContext ctx);
	T visitNode(ResultColumnListContext ctx);
	T visitNode(ResultColumnContext ctx);
	T visitNode(TableOrSubqueryContext ctx);
	T visitNode(JoinClauseContext ctx);
	T visitNode(JoinOperatorContext ctx);
	T visitNode(JoinConstraintContext ctx);
	T visitNode(SelectCoreContext ctx);
	T visitNode(CompoundOperatorContext ctx);
	T visitNode(SignedNumberContext ctx);
	T visitNode(ValueNodeContext ctx);
	T visitNode(UnaryOperatorContext ctx);
	T visitNode(ErrorMessageContext ctx);
	T visitNode(TermSuffixContext ctx);
	T visitNode(TypeSpecContext ctx);
	T visitNode(MiscContext ctx);
	T visitNode(NameContext ctx);
	T visitNode(FunctionNameContext ctx);
	T visitNode(DatabaseNameContext ctx);
	T visitNode(FactorContext ctx);
	T visitNode(ParamContext ctx);
	T visitNode(TableNameContext ctx);
	T visitNode(TableOrIndexNameContext ctx);
	T visitNode(NewTableNameContext ctx);
	T visitNode(ColumnNameContext ctx);
	T visitNode(CollationNameContext ctx);
	T visitNode(ColumnListContext ctx);
	T visitNode(IndexNameContext ctx);
	T visitNode(TriggerNameContext ctx);
	T visitNode(ViewNameContext ctx);
	T visitNode(ModuleNameContext ctx);
	T visitNode(PragmaNameContext ctx);
	T visitNode(SavepointNameContext ctx);
	T visitNode(LiteralContext ctx);
	/**
	 * getDecl on DeclListContext and ColumnNameContext returns null when the DeclContext is
	 * absent. A visitNode for those parents checks for null before calling visit on it.
	 */
	T visitNode(DeclListContext ctx);
	T visitNode(WrapperContext ctx);
	T visitNode(ForeignTableContext ctx);
	T visitNode(DeclContext ctx);
	T visitNode(ArgListContext ctx);
	T visitNode(AssignmentContext ctx);
	/**
	 * getItems on ListContext2 returns a raw List, so a visitNode for it casts each element before
	 * passing it to visit.
	 */
	T visitNode(ListContext2 ctx);
	T visitNode(TargetNameContext ctx);
	T visitNode(DeclarationContext ctx);
	T visitNode(PairContext2 ctx);
	T visitNode(ModifiersContext ctx);
	T visitNode(ClauseListContext ctx);
	T visitNode(ModuleArgumentContext ctx);
	T visitNode(KeywordContext ctx);
	T visitNode(ModifierContext2 ctx);
	T visitNode(OperatorContext3 ctx);
	/**
	 * ExprListContext dispatches through NodeVisitor, not this interface. A ParserVisitor
	 * therefore reaches its operands only through visitChildren unless it also implements
	 * NodeVisitor.
	 */
	T visitNode(ForeignKeyClauseContext ctx);
	/** Rule contexts of the SQL translation. */
	T visitNode(t3.utils.query.expression.parser.AndContext ctx);
	T visitNode(t3.utils.query.expression.parser.OrContext ctx);
	/**
	 * These overloads are fully qualified because this package defines BetweenContext,
	 * CaseContext, ComparisonContext, FunctionCallContext, NullCheckContext and UnaryContext with
	 * the same simple names. An unqualified name here would bind to this package's class instead.
	 */
	T visitNode(t3.utils.query.expression.parser.BetweenContext ctx);
	T visitNode(t3.utils.query.expression.parser.BindParameterContext ctx);
	T visitNode(t3.utils.query.expression.parser.CaseContext ctx);
	T visitNode(t3.utils.query.expression.parser.CollateContext ctx);
	T visitNode(t3.utils.query.expression.parser.ComparisonContext ctx);
	T visitNode(t3.utils.query.expression.parser.FunctionCallContext ctx);
	T visitNode(t3.utils.query.expression.parser.InContext ctx);
	T visitNode(t3.utils.query.expression.parser.IsContext ctx);
	T visitNode(t3.utils.query.expression.parser.LikeContext ctx);
	T visitNode(t3.utils.query.expression.parser.LiteralExpressionContext ctx);
	T visitNode(t3.utils.query.expression.parser.NullCheckContext ctx);
	T visitNode(t3.utils.query.expression.parser.OperationContext ctx);
	T visitNode(t3.utils.query.expression.parser.ParenContext ctx);
	T visitNode(t3.utils.query.expression.parser.QualifiedNameContext ctx);
	T visitNode(t3.utils.query.expression.parser.RaiseContext ctx);
	T visitNode(t3.utils.query.expression.parser.SubqueryContext ctx);
	T visitNode(t3.utils.query.expression.parser.UnaryContext ctx);
	T visitNode(t3.utils.query.expression.parser.SelectWithFromContext ctx);
	T visitNode(t3.utils.query.expression.parser.SelectWithStatementContext ctx);
	T visitNode(t3.utils.query.expression.parser.SimpleSelectContext ctx);
	T visitNode(t3.utils.query.expression.parser.StatementListsContext ctx);
	T visitNode(t3.utils.query.expression.parser.UpdateContext ctx);
	T visitNode(t3.utils.query.expression.parser.AlterTableContext ctx);
	T visitNode(t3.utils.query.expression.parser.CreateTriggerContext ctx);
	/**
	 * Overload resolution keeps the two packages apart, so visitNode for this package's
	 * BetweenContext and visitNode for the other package's BetweenContext are separate methods,
	 * each needing its own implementation.
	 */
	T visitNode(t3.utils.query.expression.parser.CommitContext ctx);
}
