/*
 * Supplies a default ParserVisitor in which every visitNode overload returns visitChildren on its
 * argument, relying on the traversal inherited from ANTLR's AbstractParseTreeVisitor.
 * visitChildren starts from defaultResult(), accepts each child in order while
 * shouldVisitNextChild allows, and folds the results with aggregateResult, which by default keeps
 * only the newest child's result. A subclass overrides the overloads whose results matter. Where
 * it needs a combined value, it also overrides aggregateResult or defaultResult. Besides the types
 * of this package, it takes a group of types from t3.utils.query.expression.parser, written in
 * full.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Default visitor in which every visitNode overload simply descends into the node's children.
 * Subclasses override only the node types whose result they need; T is the type of their results.
 */
public class BaseVisitor<T> extends AbstractParseTreeVisitor<T> implements ParserVisitor<T> {

    /**
     * visitChildren begins with defaultResult(), which is null unless a subclass changes it. For
     * each child it calls accept and then aggregateResult(previous, childResult). The default
     * aggregateResult returns childResult, so the overall result is the last child's.
     */
    @Override
    public T visitNode(ProgramContext programContext) {
        // Worked example: a ProgramContext whose children yield 3, then 7, then a token returns
        // null. visitTerminal returns defaultResult() for the token, and that null replaces 7 in
        // the running aggregate.
        return visitChildren(programContext);
    }

    @Override
    public T visitNode(ErrorContext errorContext) {
        // An ErrorContext with no children returns defaultResult() at once, which is null by
        // default. Callers must expect null from any node a subclass leaves unhandled.
        return visitChildren(errorContext);
    }

    /**
     * Numbered variants are separate overloads. The overload is chosen by the argument's static
     * type, so a node of type SqlStmtListContext never reaches the ProgramContext method.
     */
    @Override
    public T visitNode(SqlStmtListContext sqlStmtListContext) {
        // Before each child, visitChildren asks shouldVisitNextChild(node, aggregate), and the
        // default always answers true. A subclass that wants to stop early, say after the first
        // non-null result, overrides that one method rather than every visitNode.
        return visitChildren(sqlStmtListContext);
    }

    @Override
    public T visitNode(SqlStmtItemContext sqlStmtItemContext) {
        return visitChildren(sqlStmtItemContext);
    }

    @Override
    public T visitNode(SqlStmtContext sqlStmtContext) {
        // Results from nested nodes travel up only as return values. This method returns what the
        // visited children returned, and the class has no field where one overload could leave
        // anything for another.
        return visitChildren(sqlStmtContext);
    }

    @Override
    public T visitNode(AlterTableStmtContext alterTableStmtContext) {
        return visitChildren(alterTableStmtContext);
    }

    @Override
    public T visitNode(AnalyzeStmtContext analyzeStmtContext) {
        return visitChildren(analyzeStmtContext);
    }

    @Override
    public T visitNode(AttachStmtContext attachStmtContext) {
        return visitChildren(attachStmtContext);
    }

    @Override
    public T visitNode(BeginStmtContext beginStmtContext) {
        return visitChildren(beginStmtContext);
    }

    @Override
    public T visitNode(CommitStmtContext commitStmtContext) {
        return visitChildren(commitStmtContext);
    }

    /**
     * LimitClause has no Context suffix but gets the same default. The overload is chosen by
     * static type, so an override for another clause type never sees it.
     */
    @Override
    public T visitNode(LimitClause limitClause) {
        return visitChildren(limitClause);
    }

    @Override
    public T visitNode(CompoundSelectStmtContext compoundSelectStmtContext) {
        return visitChildren(compoundSelectStmtContext);
    }

    @Override
    public T visitNode(CreateIndexStmtContext createIndexStmtContext) {
        return visitChildren(createIndexStmtContext);
    }

    @Override
    public T visitNode(CreateTableStmtContext createTableStmtContext) {
        return visitChildren(createTableStmtContext);
    }

    @Override
    public T visitNode(CreateTriggerStmtContext createTriggerStmtContext) {
        return visitChildren(createTriggerStmtContext);
    }

    @Override
    public T visitNode(CreateViewStmtContext createViewStmtContext) {
        return visitChildren(createViewStmtContext);
    }

    @Override
    public T visitNode(CreateVirtualTableStmtContext createVirtualTableStmtContext) {
        return visitChildren(createVirtualTableStmtContext);
    }

    @Override
    public T visitNode(DeleteStmtContext deleteStmtContext) {
        return visitChildren(deleteStmtContext);
    }

    /**
     * DeleteLimitedStmt and DeleteStmtContext are separate overloads. A subclass computing a value
     * for both must override both, or calls typed DeleteLimitedStmt fall back to visitChildren.
     */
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

    /**
     * SelectCoreStmt here and SelectCoreContext below are distinct keys. If only one is
     * overridden, the other still returns its last child's result.
     */
    @Override
    public T visitNode(SelectCoreStmt selectCoreStmt) {
        return visitChildren(selectCoreStmt);
    }

    @Override
    public T visitNode(InsertStmtContext insertStmtContext) {
        return visitChildren(insertStmtContext);
    }

    @Override
    public T visitNode(PragmaStmtContext pragmaStmtContext) {
        return visitChildren(pragmaStmtContext);
    }

    /**
     * Overriding defaultResult changes two things at once: the value a childless node returns, and
     * the value every terminal child contributes, since visitTerminal returns it too.
     */
    @Override
    public T visitNode(ReindexStmtContext reindexStmtContext) {
        return visitChildren(reindexStmtContext);
    }

    @Override
    public T visitNode(ReleaseStmtContext releaseStmtContext) {
        return visitChildren(releaseStmtContext);
    }

    @Override
    public T visitNode(RollbackStmtContext rollbackStmtContext) {
        return visitChildren(rollbackStmtContext);
    }

    @Override
    public T visitNode(SavepointStmtContext savepointStmtContext) {
        return visitChildren(savepointStmtContext);
    }

    /**
     * SimpleSelectStmtContext, SelectStmtContext and CompoundSelectStmtContext all default to
     * visitChildren. A subclass that returns one value per select must override each, or it gets
     * last-child results from the rest.
     */
    @Override
    public T visitNode(SimpleSelectStmtContext simpleSelectStmtContext) {
        return visitChildren(simpleSelectStmtContext);
    }

    @Override
    public T visitNode(SelectStmtContext selectStmtContext) {
        return visitChildren(selectStmtContext);
    }

    @Override
    public T visitNode(SelectOrValuesContext selectOrValuesContext) {
        return visitChildren(selectOrValuesContext);
    }

    /**
     * If all of a FromClause's children are terminals, the default result is null however many
     * there are, since each terminal contributes defaultResult().
     */
    @Override
    public T visitNode(FromClause fromClause) {
        return visitChildren(fromClause);
    }

    @Override
    public T visitNode(UpdateStmtContext updateStmtContext) {
        return visitChildren(updateStmtContext);
    }

    @Override
    public T visitNode(UpdateStmtLimitedContext updateStmtLimitedContext) {
        return visitChildren(updateStmtLimitedContext);
    }

    @Override
    public T visitNode(VacuumStmtContext vacuumStmtContext) {
        return visitChildren(vacuumStmtContext);
    }

    /**
     * visitChildren stops early only through shouldVisitNextChild. An exception thrown by a
     * child's accept propagates out of this call, and no partial result is returned.
     */
    @Override
    public T visitNode(ColumnDefContext columnDefContext) {
        return visitChildren(columnDefContext);
    }

    @Override
    public T visitNode(TypeNameContext typeNameContext) {
        return visitChildren(typeNameContext);
    }

    @Override
    public T visitNode(ColumnConstraintContext columnConstraintContext) {
        return visitChildren(columnConstraintContext);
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
     * Argument is taken as the name stands. Like every overload here, it returns null for a node
     * with no children and otherwise the last child's result.
     */
    @Override
    public T visitNode(Argument argument) {
        return visitChildren(argument);
    }

    @Override
    public T visitNode(GroupByClauseContext groupByClauseContext) {
        return visitChildren(groupByClauseContext);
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
    public T visitNode(HavingClauseContext havingClauseContext) {
        return visitChildren(havingClauseContext);
    }

    /**
     * The single-line overloads from AliasContext through RaiseFunctionContext behave exactly like
     * the multi-line ones: each returns visitChildren on its argument.
     */
    @Override
    public T visitNode(AliasContext aliasContext) { return visitChildren(aliasContext); }

    @Override
    public T visitNode(AndExpressionContext andExpressionContext) { return visitChildren(andExpressionContext); }

    @Override
    public T visitNode(BetweenContext betweenContext) { return visitChildren(betweenContext); }

    @Override
    public T visitNode(CaseContext caseContext) { return visitChildren(caseContext); }

    @Override
    public T visitNode(CastContext castContext) { return visitChildren(castContext); }

    @Override
    public T visitNode(ChainContext chainContext) { return visitChildren(chainContext); }

    @Override
    public T visitNode(ComparisonContext comparisonContext) { return visitChildren(comparisonContext); }

    @Override
    public T visitNode(OrExpressionContext orExpressionContext) { return visitChildren(orExpressionContext); }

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
    public T visitNode(CollateExpressionContext collateExpressionContext) { return visitChildren(collateExpressionContext); }

    @Override
    public T visitNode(NullCheckContext nullCheckContext) { return visitChildren(nullCheckContext); }

    /**
     * UnaryContext and UnaryOperatorContext, further down, are separate overloads, so overriding
     * one leaves the other on the last-child default.
     */
    @Override
    public T visitNode(UnaryContext unaryContext) { return visitChildren(unaryContext); }

    @Override
    public T visitNode(RaiseFunctionExpressionContext raiseFunctionExpressionContext) { return visitChildren(raiseFunctionExpressionContext); }

    @Override
    public T visitNode(OperandContext operandContext) { return visitChildren(operandContext); }

    /**
     * RaiseFunctionContext and RaiseFunctionExpressionContext above do not forward to each other,
     * and each keeps the default unless overridden.
     */
    @Override
    public T visitNode(RaiseFunctionContext raiseFunctionContext) { return visitChildren(raiseFunctionContext); }

    @Override
    public T visitNode(TableConstraintContext tableConstraintContext) {
        return visitChildren(tableConstraintContext);
    }

    @Override
    public T visitNode(IndexedColumnContext indexedColumnContext) {
        return visitChildren(indexedColumnContext);
    }

    @Override
    public T visitNode(WithClauseContext withClauseContext) {
        return visitChildren(withClauseContext);
    }

    @Override
    public T visitNode(QualifiedTableNameContext qualifiedTableNameContext) {
        return visitChildren(qualifiedTableNameContext);
    }

    @Override
    public T visitNode(OrderingTermContext orderingTermContext) {
        return visitChildren(orderingTermContext);
    }

    @Override
    public T visitNode(OrderByClauseContext orderByClauseContext) {
        return visitChildren(orderByClauseContext);
    }

    /**
     * A subclass that overrides an overload but still wants the children processed must call
     * visitChildren itself. Otherwise the subtree below is not visited at all.
     */
    @Override
    public T visitNode(PragmaValueContext pragmaValueContext) {
        return visitChildren(pragmaValueContext);
    }

    @Override
    public T visitNode(CommonTableExpressionContext commonTableExpressionContext) {
        return visitChildren(commonTableExpressionContext);
    }

    @Override
    public T visitNode(ResultColumnListContext resultColumnListContext) {
        return visitChildren(resultColumnListContext);
    }

    @Override
    public T visitNode(ResultColumnContext resultColumnContext) {
        return visitChildren(resultColumnContext);
    }

    @Override
    public T visitNode(TableOrSubqueryContext tableOrSubqueryContext) {
        return visitChildren(tableOrSubqueryContext);
    }

    @Override
    public T visitNode(JoinClauseContext joinClauseContext) {
        return visitChildren(joinClauseContext);
    }

    @Override
    public T visitNode(JoinOperatorContext joinOperatorContext) {
        return visitChildren(joinOperatorContext);
    }

    @Override
    public T visitNode(JoinConstraintContext joinConstraintContext) {
        return visitChildren(joinConstraintContext);
    }

    /**
     * Once a subclass overrides aggregateResult, every default overload here, this one included,
     * folds child results through it. With summing and a defaultResult() of 0, a SelectCoreContext
     * whose children yield 2 and 5 returns 0+2+5 = 7.
     */
    @Override
    public T visitNode(SelectCoreContext selectCoreContext) {
        return visitChildren(selectCoreContext);
    }

    @Override
    public T visitNode(CompoundOperatorContext compoundOperatorContext) {
        return visitChildren(compoundOperatorContext);
    }

    @Override
    public T visitNode(SignedNumberContext signedNumberContext) {
        return visitChildren(signedNumberContext);
    }

    @Override
    public T visitNode(ValueNodeContext valueNodeContext) { return visitChildren(valueNodeContext); }

    @Override
    public T visitNode(UnaryOperatorContext unaryOperatorContext) {
        return visitChildren(unaryOperatorContext);
    }

    @Override
    public T visitNode(ErrorMessageContext errorMessageContext) {
        return visitChildren(errorMessageContext);
    }

    /**
     * TermSuffixContext and TypeSpecContext use the same default. A subclass that needs a node's
     * own text must override these, since visitChildren only accepts children and never reads the
     * node's text.
     */
    @Override
    public T visitNode(TermSuffixContext termSuffixContext) { return visitChildren(termSuffixContext); }

    @Override
    public T visitNode(TypeSpecContext typeSpecContext) { return visitChildren(typeSpecContext); }

    @Override
    public T visitNode(MiscContext miscContext) {
        return visitChildren(miscContext);
    }

    /**
     * From NameContext to SavepointNameContext, each name overload is separate. A subclass that
     * wants a value from all of them overrides every one, because none forwards to NameContext.
     */
    @Override
    public T visitNode(NameContext nameContext) {
        return visitChildren(nameContext);
    }

    @Override
    public T visitNode(FunctionNameContext functionNameContext) {
        return visitChildren(functionNameContext);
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
    public T visitNode(TableNameContext tableNameContext) {
        return visitChildren(tableNameContext);
    }

    @Override
    public T visitNode(TableOrIndexNameContext tableOrIndexNameContext) {
        return visitChildren(tableOrIndexNameContext);
    }

    @Override
    public T visitNode(NewTableNameContext newTableNameContext) {
        return visitChildren(newTableNameContext);
    }

    @Override
    public T visitNode(ColumnNameContext columnNameContext) {
        return visitChildren(columnNameContext);
    }

    @Override
    public T visitNode(CollationNameContext collationNameContext) {
        return visitChildren(collationNameContext);
    }

    @Override
    public T visitNode(ColumnListContext columnListContext) {
        return visitChildren(columnListContext);
    }

    @Override
    public T visitNode(IndexNameContext indexNameContext) {
        return visitChildren(indexNameContext);
    }

    @Override
    public T visitNode(TriggerNameContext triggerNameContext) {
        return visitChildren(triggerNameContext);
    }

    @Override
    public T visitNode(ViewNameContext viewNameContext) {
        return visitChildren(viewNameContext);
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
    public T visitNode(SavepointNameContext savepointNameContext) {
        return visitChildren(savepointNameContext);
    }

    @Override
    public T visitNode(LiteralContext literalContext) {
        return visitChildren(literalContext);
    }

    @Override
    public T visitNode(DeclListContext declListContext) {
        return visitChildren(declListContext);
    }

    @Override
    public T visitNode(WrapperContext wrapperContext) {
        return visitChildren(wrapperContext);
    }

    @Override
    public T visitNode(ForeignTableContext foreignTableContext) {
        return visitChildren(foreignTableContext);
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

    /**
     * ListContext2 and PairContext2 are taken as the names stand, and each is chosen only by its
     * own static type.
     */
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

    @Override
    public T visitNode(ClauseListContext clauseListContext) {
        return visitChildren(clauseListContext);
    }

    @Override
    public T visitNode(ModuleArgumentContext moduleArgumentContext) {
        return visitChildren(moduleArgumentContext);
    }

    @Override
    public T visitNode(KeywordContext keywordContext) {
        return visitChildren(keywordContext);
    }

    /**
     * ModifierContext2 and ModifiersContext are different overload keys, as OperatorContext3 is
     * from CompoundOperatorContext, JoinOperatorContext and UnaryOperatorContext. Each keeps the
     * default until overridden.
     */
    @Override
    public T visitNode(ModifierContext2 modifierContext2) {
        return visitChildren(modifierContext2);
    }

    @Override
    public T visitNode(OperatorContext3 operatorContext3) {
        return visitChildren(operatorContext3);
    }

    @Override
    public T visitNode(ForeignKeyClauseContext foreignKeyClauseContext) {
        return visitChildren(foreignKeyClauseContext);
    }

    /**
     * From here on, the parameter types come from t3.utils.query.expression.parser and are written
     * fully qualified. Several of them share simple names with types of this package that earlier
     * overloads already take.
     */
    @Override
    public T visitNode(t3.utils.query.expression.parser.AndContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.OrContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * This BetweenContext is not the one taken by the unqualified visitNode(BetweenContext) above.
     * Overload resolution keeps them apart, so a subclass must override each one whose results it
     * needs.
     */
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

    /**
     * ComparisonContext, CaseContext, FunctionCallContext, NullCheckContext and UnaryContext also
     * each exist in both packages. The qualified overloads here and the unqualified ones above are
     * all independent.
     */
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

    /**
     * OperationContext and ParenContext return their last child's result by default. For a node
     * whose children are a token, an expression and a token, the final token's null wins, so the
     * expression's value is lost unless the method is overridden.
     */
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

    /**
     * SelectWithFromContext, SelectWithStatementContext and SimpleSelectContext are separate from
     * this package's select overloads listed earlier, so overriding one family leaves the other on
     * visitChildren.
     */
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

    /**
     * By default, StatementListsContext yields the result of its last child. A subclass that wants
     * a result per statement overrides it, or changes aggregateResult so that earlier results are
     * kept.
     */
    @Override
    public T visitNode(t3.utils.query.expression.parser.StatementListsContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.UpdateContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * AlterTableContext, UpdateContext, CreateTriggerContext and CommitContext have counterparts
     * in this package named with Stmt. The two sets are independent overloads.
     */
    @Override
    public T visitNode(t3.utils.query.expression.parser.AlterTableContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public T visitNode(t3.utils.query.expression.parser.CreateTriggerContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * CommitContext closes the class. Like every overload, it returns visitChildren(ctx) and reads
     * or writes no field.
     */
    @Override
    public T visitNode(t3.utils.query.expression.parser.CommitContext ctx) {
        return visitChildren(ctx);
    }
}
