package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Default visitor in which every visitNode overload simply descends into the node's children.
 * Subclasses override only the node types whose result they need; T is the type of their results.
 */
public class BaseVisitor<T> extends AbstractParseTreeVisitor<T> implements ParserVisitor<T> {

    /**
     * visitChildren from AbstractParseTreeVisitor starts from defaultResult(), which is null. It
     * visits each child while shouldVisitNextChild allows and folds the results with
     * aggregateResult, which by default keeps only the latest child's result. A node with three
     * children therefore yields whatever the third child returned, and a node with no children
     * yields null.
     */
    @Override
    public T visitNode(ProgramContext programContext) {
        // Returning visitChildren rather than null keeps results flowing upward through nodes that
        // no subclass handles. A single-child wrapper then passes its child's value straight
        // through.
        return visitChildren(programContext);
    }

    @Override
    public T visitNode(ErrorContext statementItemContext) {
        return visitChildren(statementItemContext);
    }

    /**
     * Numbered variants are separate overloads. The overload is chosen by the argument's static
     * type, so a node of type SqlStmtListContext never reaches the ProgramContext method.
     */
    @Override
    public T visitNode(SqlStmtListContext sqlStmtListContext) {
        return visitChildren(sqlStmtListContext);
    }

    @Override
    public T visitNode(SqlStmtItemContext statementListContext) {
        return visitChildren(statementListContext);
    }

    @Override
    public T visitNode(SqlStmtContext expressionContext) {
        return visitChildren(expressionContext);
    }

    @Override
    public T visitNode(AlterTableStmtContext alterTableStmtContext) {
        return visitChildren(alterTableStmtContext);
    }

    @Override
    public T visitNode(AnalyzeStmtContext exprContext) {
        return visitChildren(exprContext);
    }

    @Override
    public T visitNode(AttachStmtContext ifContext) {
        return visitChildren(ifContext);
    }

    @Override
    public T visitNode(BeginStmtContext whileContext) {
        return visitChildren(whileContext);
    }

    @Override
    public T visitNode(CommitStmtContext commitStmtContext) {
        return visitChildren(commitStmtContext);
    }

    /**
     * Parameter types that do not end in Context, such as LimitClause, are handled the same way.
     * The default result is the last child's value, or null when the node has none.
     */
    @Override
    public T visitNode(LimitClause limitClause) {
        return visitChildren(limitClause);
    }

    @Override
    public T visitNode(CompoundSelectStmtContext switchBlockContext) {
        return visitChildren(switchBlockContext);
    }

    @Override
    public T visitNode(CreateIndexStmtContext functionDeclContext) {
        return visitChildren(functionDeclContext);
    }

    @Override
    public T visitNode(CreateTableStmtContext classDeclContext) {
        return visitChildren(classDeclContext);
    }

    @Override
    public T visitNode(CreateTriggerStmtContext createTriggerStmtContext) {
        return visitChildren(createTriggerStmtContext);
    }

    @Override
    public T visitNode(CreateViewStmtContext importContext) {
        return visitChildren(importContext);
    }

    @Override
    public T visitNode(CreateVirtualTableStmtContext typeDeclContext) {
        return visitChildren(typeDeclContext);
    }

    @Override
    public T visitNode(DeleteStmtContext returnStatementContext) {
        return visitChildren(returnStatementContext);
    }

    @Override
    public T visitNode(DeleteLimitedStmt deleteLimitedStmt) {
        return visitChildren(deleteLimitedStmt);
    }

    @Override
    public T visitNode(DetachStmt detachStmt) {
        return visitChildren(detachStmt);
    }

    @Override
    public T visitNode(DropIndexStmt dropIndexStmt) {
        return visitChildren(dropIndexStmt);
    }

    @Override
    public T visitNode(DropTableStmt dropTableStmt) {
        return visitChildren(dropTableStmt);
    }

    @Override
    public T visitNode(DropTriggerStmt dropTriggerStmt) {
        return visitChildren(dropTriggerStmt);
    }

    @Override
    public T visitNode(DropViewStmt dropViewStmt) {
        return visitChildren(dropViewStmt);
    }

    @Override
    public T visitNode(SelectCoreStmt selectCoreStmt) {
        return visitChildren(selectCoreStmt);
    }

    @Override
    public T visitNode(InsertStmtContext statementContext) {
        return visitChildren(statementContext);
    }

    @Override
    public T visitNode(PragmaStmtContext conditionalContext) {
        return visitChildren(conditionalContext);
    }

    @Override
    public T visitNode(ReindexStmtContext throwContext) {
        return visitChildren(throwContext);
    }

    @Override
    public T visitNode(ReleaseStmtContext tryContext) {
        return visitChildren(tryContext);
    }

    @Override
    public T visitNode(RollbackStmtContext catchContext) {
        return visitChildren(catchContext);
    }

    @Override
    public T visitNode(SavepointStmtContext exprTokenContext) {
        return visitChildren(exprTokenContext);
    }

    @Override
    public T visitNode(SimpleSelectStmtContext simpleSelectStmtContext) {
        return visitChildren(simpleSelectStmtContext);
    }

    @Override
    public T visitNode(SelectStmtContext selectStmtContext) {
        return visitChildren(selectStmtContext);
    }

    @Override
    public T visitNode(SelectOrValuesContext argsContext) {
        return visitChildren(argsContext);
    }

    @Override
    public T visitNode(FromClause fromClause) {
        return visitChildren(fromClause);
    }

    @Override
    public T visitNode(UpdateStmtContext updateStmtContext) {
        return visitChildren(updateStmtContext);
    }

    @Override
    public T visitNode(UpdateStmtLimitedContext extendedStatementContext) {
        return visitChildren(extendedStatementContext);
    }

    @Override
    public T visitNode(VacuumStmtContext tokenContext) {
        return visitChildren(tokenContext);
    }

    @Override
    public T visitNode(ColumnDefContext columnDefContext) {
        return visitChildren(columnDefContext);
    }

    @Override
    public T visitNode(TypeNameContext listContext) {
        return visitChildren(listContext);
    }

    @Override
    public T visitNode(ColumnConstraintContext stmtContext) {
        return visitChildren(stmtContext);
    }

    @Override
    public T visitNode(ConflictClauseContext conflictClauseContext) {
        return visitChildren(conflictClauseContext);
    }

    @Override
    public T visitNode(WhereClauseContext whereClauseContext) {
        return visitChildren(whereClauseContext);
    }

    /**
     * Argument is visited like any context. Overriding it affects only nodes of that exact type.
     */
    @Override
    public T visitNode(Argument argument) {
        return visitChildren(argument);
    }

    @Override
    public T visitNode(GroupByClauseContext pairContext) {
        return visitChildren(pairContext);
    }

    @Override
    public T visitNode(ItemListContext itemListContext) {
        return visitChildren(itemListContext);
    }

    @Override
    public T visitNode(ItemContext itemContext) {
        return visitChildren(itemContext);
    }

    @Override
    public T visitNode(HavingClauseContext suffixContext) {
        return visitChildren(suffixContext);
    }

    /**
     * The one-line bodies are the same default as the multi-line ones above. Only the layout
     * differs.
     */
    @Override
    public T visitNode(AliasContext aliasContext) { return visitChildren(aliasContext); }

    @Override
    public T visitNode(AndExpressionContext andExpressionContext) { return visitChildren(andExpressionContext); }

    @Override
    public T visitNode(BetweenContext betweenContext) { return visitChildren(betweenContext); }

    /**
     * StatementNode and ExpressionNode default to the aggregated child result like every other
     * node type here.
     */
    @Override
    public T visitNode(CaseContext caseContext) { return visitChildren(caseContext); }

    /**
     * ReadOnlyProvider takes part in visiting only as a node type of this interface. The default
     * gives it no special handling.
     */
    @Override
    public T visitNode(CastContext castContext) { return visitChildren(castContext); }

    @Override
    public T visitNode(ChainContext chainContext) { return visitChildren(chainContext); }

    @Override
    public T visitNode(ComparisonContext comparisonContext) { return visitChildren(comparisonContext); }

    @Override
    public T visitNode(OrExpressionContext concatContext) { return visitChildren(concatContext); }

    @Override
    public T visitNode(ExistsContext existsContext) { return visitChildren(existsContext); }

    @Override
    public T visitNode(FunctionCallContext functionCallContext) { return visitChildren(functionCallContext); }

    @Override
    public T visitNode(InExpressionContext inExpressionContext) { return visitChildren(inExpressionContext); }

    @Override
    public T visitNode(ParenExpressionContext parenExpressionContext) { return visitChildren(parenExpressionContext); }

    @Override
    public T visitNode(IndexContext indexContext) { return visitChildren(indexContext); }

    @Override
    public T visitNode(IsExpressionContext isExpressionContext) { return visitChildren(isExpressionContext); }

    @Override
    public T visitNode(ListExpressionContext listExpressionContext) { return visitChildren(listExpressionContext); }

    @Override
    public T visitNode(CollateExpressionContext negationContext) { return visitChildren(negationContext); }

    @Override
    public T visitNode(NullCheckContext nullCheckContext) { return visitChildren(nullCheckContext); }

    @Override
    public T visitNode(UnaryContext unaryContext) { return visitChildren(unaryContext); }

    @Override
    public T visitNode(RaiseFunctionExpressionContext raiseFunctionExpressionContext) { return visitChildren(raiseFunctionExpressionContext); }

    @Override
    public T visitNode(OperandContext operandContext) { return visitChildren(operandContext); }

    @Override
    public T visitNode(RaiseFunctionContext raiseFunctionContext) { return visitChildren(raiseFunctionContext); }

    /**
     * The overloads from here on are listed in a slightly different order from the listener's,
     * which is harmless. Overload dispatch does not depend on declaration order.
     */
    @Override
    public T visitNode(TableConstraintContext functionContext) {
        return visitChildren(functionContext);
    }

    @Override
    public T visitNode(IndexedColumnContext assignContext) {
        return visitChildren(assignContext);
    }

    @Override
    public T visitNode(WithClauseContext withClauseContext) {
        return visitChildren(withClauseContext);
    }

    @Override
    public T visitNode(QualifiedTableNameContext invocationContext) {
        return visitChildren(invocationContext);
    }

    @Override
    public T visitNode(OrderingTermContext elementContext) {
        return visitChildren(elementContext);
    }

    @Override
    public T visitNode(OrderByClauseContext listLiteralContext) {
        return visitChildren(listLiteralContext);
    }

    @Override
    public T visitNode(PragmaValueContext pragmaValueContext) {
        return visitChildren(pragmaValueContext);
    }

    @Override
    public T visitNode(CommonTableExpressionContext commonTableExpressionContext) {
        return visitChildren(commonTableExpressionContext);
    }

    @Override
    public T visitNode(ResultColumnListContext paramListContext) {
        return visitChildren(paramListContext);
    }

    @Override
    public T visitNode(ResultColumnContext fieldAccessContext) {
        return visitChildren(fieldAccessContext);
    }

    @Override
    public T visitNode(TableOrSubqueryContext clauseContext) {
        return visitChildren(clauseContext);
    }

    @Override
    public T visitNode(JoinClauseContext blockContext) {
        return visitChildren(blockContext);
    }

    @Override
    public T visitNode(JoinOperatorContext operatorContext) {
        return visitChildren(operatorContext);
    }

    @Override
    public T visitNode(JoinConstraintContext callContext) {
        return visitChildren(callContext);
    }

    @Override
    public T visitNode(SelectCoreContext selectCoreContext) {
        return visitChildren(selectCoreContext);
    }

    @Override
    public T visitNode(CompoundOperatorContext modifierContext) {
        return visitChildren(modifierContext);
    }

    @Override
    public T visitNode(SignedNumberContext numberContext) {
        return visitChildren(numberContext);
    }

    @Override
    public T visitNode(ValueNodeContext valueNodeContext) { return visitChildren(valueNodeContext); }

    /**
     * Likely to have no children, in which case the default returns null. Callers that treat null
     * as "no value" must expect it here.
     */
    @Override
    public T visitNode(UnaryOperatorContext emptyContext) {
        return visitChildren(emptyContext);
    }

    @Override
    public T visitNode(ErrorMessageContext operandTermContext) {
        return visitChildren(operandTermContext);
    }

    @Override
    public T visitNode(TermSuffixContext termSuffixContext) { return visitChildren(termSuffixContext); }

    @Override
    public T visitNode(TypeSpecContext typeSpecContext) { return visitChildren(typeSpecContext); }

    @Override
    public T visitNode(MiscContext miscContext) {
        return visitChildren(miscContext);
    }

    @Override
    public T visitNode(NameContext argumentsContext) {
        return visitChildren(argumentsContext);
    }

    @Override
    public T visitNode(FunctionNameContext valueContext) {
        return visitChildren(valueContext);
    }

    @Override
    public T visitNode(DatabaseNameContext databaseNameContext) {
        return visitChildren(databaseNameContext);
    }

    @Override
    public T visitNode(FactorContext factorContext) {
        return visitChildren(factorContext);
    }

    @Override
    public T visitNode(ParamContext paramContext) {
        return visitChildren(paramContext);
    }

    @Override
    public T visitNode(TableNameContext argContext) {
        return visitChildren(argContext);
    }

    @Override
    public T visitNode(TableOrIndexNameContext typeContext) {
        return visitChildren(typeContext);
    }

    @Override
    public T visitNode(NewTableNameContext conditionContext) {
        return visitChildren(conditionContext);
    }

    @Override
    public T visitNode(ColumnNameContext columnNameContext) {
        return visitChildren(columnNameContext);
    }

    @Override
    public T visitNode(CollationNameContext exprListContext) {
        return visitChildren(exprListContext);
    }

    /**
     * ConnectionRecord is visited like a parse node. Its result is whatever its last child
     * returns, or null when it has none.
     */
    @Override
    public T visitNode(ColumnListContext columnListContext) {
        return visitChildren(columnListContext);
    }

    @Override
    public T visitNode(IndexNameContext groupContext) {
        return visitChildren(groupContext);
    }

    /**
     * For a node with exactly one child, the default returns that child's result unchanged.
     * Wrapping nodes therefore need no override to pass values upward.
     */
    @Override
    public T visitNode(TriggerNameContext singleChildContext) {
        return visitChildren(singleChildContext);
    }

    @Override
    public T visitNode(ViewNameContext childContext) {
        return visitChildren(childContext);
    }

    @Override
    public T visitNode(ModuleNameContext moduleNameContext) {
        return visitChildren(moduleNameContext);
    }

    @Override
    public T visitNode(PragmaNameContext pragmaNameContext) {
        return visitChildren(pragmaNameContext);
    }

    @Override
    public T visitNode(SavepointNameContext returnContext) {
        return visitChildren(returnContext);
    }

    @Override
    public T visitNode(LiteralContext literalContext) {
        return visitChildren(literalContext);
    }

    @Override
    public T visitNode(DeclListContext declListContext) {
        return visitChildren(declListContext);
    }

    /**
     * A wrapper node also passes through its last child's result, under the same rule as every
     * other default here.
     */
    @Override
    public T visitNode(WrapperContext wrapperContext) {
        return visitChildren(wrapperContext);
    }

    @Override
    public T visitNode(ForeignTableContext termContext) {
        return visitChildren(termContext);
    }

    @Override
    public T visitNode(DeclContext declContext) {
        return visitChildren(declContext);
    }

    @Override
    public T visitNode(ArgListContext argListContext) {
        return visitChildren(argListContext);
    }

    @Override
    public T visitNode(AssignmentContext assignmentContext) {
        return visitChildren(assignmentContext);
    }

    @Override
    public T visitNode(ListContext2 listContext2) {
        return visitChildren(listContext2);
    }

    @Override
    public T visitNode(TargetNameContext targetNameContext) {
        return visitChildren(targetNameContext);
    }

    @Override
    public T visitNode(DeclarationContext declarationContext) {
        return visitChildren(declarationContext);
    }

    @Override
    public T visitNode(PairContext2 pairContext2) {
        return visitChildren(pairContext2);
    }

    @Override
    public T visitNode(ModifiersContext modifiersContext) {
        return visitChildren(modifiersContext);
    }

    /**
     * Any node type added to ParserVisitor needs a matching overload here that returns
     * visitChildren. Otherwise this class no longer compiles, and the new node type gets no
     * default descent.
     */
    @Override
    public T visitNode(ClauseListContext clauseListContext) {
        return visitChildren(clauseListContext);
    }

    @Override
    public T visitNode(ModuleArgumentContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(KeywordContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(ModifierContext2 ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(OperatorContext3 ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(ForeignKeyClauseContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.AndContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.OrContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.BetweenContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.BindParameterContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.CaseContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.CollateContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.ComparisonContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.FunctionCallContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.InContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.IsContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.LikeContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.LiteralExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.NullCheckContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.OperationContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.ParenContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.QualifiedNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.RaiseContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.SubqueryContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.UnaryContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.SelectWithFromContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.SelectWithStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.SimpleSelectContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.StatementListsContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.UpdateContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.AlterTableContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.CreateTriggerContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.CommitContext ctx) {
        return visitChildren(ctx);
    }
}
