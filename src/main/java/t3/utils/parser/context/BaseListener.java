/*
 * Gives every ParserListener callback an empty body: each context type has an enter and an exit
 * overload, and the four generic ANTLR hooks (enterEveryRule, exitEveryRule, visitTerminal,
 * visitErrorNode) are here as well. The class declares no fields, so these methods share no state,
 * and calling them in any order has no effect. A subclass overrides only the hooks it needs. The
 * caller's argument type picks the overload that runs, and any overload the subclass does not
 * override stays a no-op. A subclass that pushes state in an enter override must pop it in the
 * matching exit override, since this class does neither.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

// Listener with empty callbacks; subclasses override only the ones they need.
public class BaseListener implements ParserListener {

    /**
     * The ProgramContext pair is empty like the rest, so a subclass that gathers results over the
     * whole input can override exit alone and still compile, because enter keeps this no-op.
     */
    @Override
    public void enter(ProgramContext programContext) {

    }

    @Override
    public void exit(ProgramContext programContext) {

    }

    /**
     * These ErrorContext hooks are separate from visitErrorNode near the end of the class. These
     * take an ErrorContext argument and that one takes ANTLR's ErrorNode, so overriding one does
     * not cover the other.
     */
    @Override
    public void enter(ErrorContext errorContext) {

    }

    @Override
    public void exit(ErrorContext errorContext) {

    }

    /**
     * The numbered variants, such as SqlStmtListContext and CommitStmtContext, are distinct types with
     * their own overloads. Overriding one does not cover the others of the same base name.
     */
    @Override
    public void enter(SqlStmtListContext sqlStmtListContext) {

    }

    /**
     * Each exit here does as little as its enter, so overriding only one side of a pair is legal.
     * A subclass that counts depth in enter must decrement in its own exit override to stay
     * balanced.
     */
    @Override
    public void exit(SqlStmtListContext sqlStmtListContext) {

    }

    @Override
    public void enter(SqlStmtItemContext sqlStmtItemContext) {

    }

    @Override
    public void exit(SqlStmtItemContext sqlStmtItemContext) {

    }

    @Override
    public void enter(SqlStmtContext sqlStmtContext) {

    }

    @Override
    public void exit(SqlStmtContext sqlStmtContext) {

    }

    /**
     * The statement-level pairs from here on share one shape: one overload pair per parameter
     * type, no return value, and no shared field through which one hook could see what another
     * did.
     */
    @Override
    public void enter(AlterTableStmtContext alterTableStmtContext) {

    }

    @Override
    public void exit(AlterTableStmtContext alterTableStmtContext) {

    }

    @Override
    public void enter(AnalyzeStmtContext analyzeStmtContext) {

    }

    @Override
    public void exit(AnalyzeStmtContext analyzeStmtContext) {

    }

    @Override
    public void enter(AttachStmtContext attachStmtContext) {

    }

    @Override
    public void exit(AttachStmtContext attachStmtContext) {

    }

    @Override
    public void enter(BeginStmtContext beginStmtContext) {

    }

    @Override
    public void exit(BeginStmtContext beginStmtContext) {

    }

    @Override
    public void enter(CommitStmtContext commitStmtContext) {

    }

    @Override
    public void exit(CommitStmtContext commitStmtContext) {

    }

    /**
     * LimitClause is its own parameter type, taken as the name stands. An override of
     * enter(LimitClause) runs only for calls whose argument is statically typed LimitClause, not
     * for any other clause type.
     */
    @Override
    public void enter(LimitClause limitClause) {

    }

    @Override
    public void exit(LimitClause limitClause) {

    }

    /**
     * CompoundSelectStmtContext, SimpleSelectStmtContext and SelectStmtContext each have their own
     * pair. A subclass that reacts to every one of them must override all three, since none of
     * these empty bodies forwards to another.
     */
    @Override
    public void enter(CompoundSelectStmtContext compoundSelectStmtContext) {

    }

    @Override
    public void exit(CompoundSelectStmtContext compoundSelectStmtContext) {

    }

    @Override
    public void enter(CreateIndexStmtContext createIndexStmtContext) {

    }

    @Override
    public void exit(CreateIndexStmtContext createIndexStmtContext) {

    }

    /**
     * Create-statement pairs follow. A call typed CreateVirtualTableStmtContext lands on its own
     * overload and never on the CreateTableStmtContext one, even though the names overlap.
     */
    @Override
    public void enter(CreateTableStmtContext createTableStmtContext) {

    }

    @Override
    public void exit(CreateTableStmtContext createTableStmtContext) {

    }

    @Override
    public void enter(CreateTriggerStmtContext createTriggerStmtContext) {

    }

    @Override
    public void exit(CreateTriggerStmtContext createTriggerStmtContext) {

    }

    @Override
    public void enter(CreateViewStmtContext createViewStmtContext) {

    }

    @Override
    public void exit(CreateViewStmtContext createViewStmtContext) {

    }

    @Override
    public void enter(CreateVirtualTableStmtContext createVirtualTableStmtContext) {

    }

    @Override
    public void exit(CreateVirtualTableStmtContext createVirtualTableStmtContext) {

    }

    @Override
    public void enter(DeleteStmtContext deleteStmtContext) {

    }

    @Override
    public void exit(DeleteStmtContext deleteStmtContext) {

    }

    /**
     * DeleteLimitedStmt and DeleteStmtContext are two parameter types with two pairs. A handler
     * written against DeleteStmtContext alone leaves calls typed DeleteLimitedStmt on these empty
     * bodies.
     */
    @Override
    public void enter(DeleteLimitedStmt deleteLimitedStmt) {

    }

    @Override
    public void exit(DeleteLimitedStmt deleteLimitedStmt) {

    }

    /**
     * The Detach and Drop pairs take types without the Context suffix. Naming does not change
     * dispatch, which still goes by the argument's static type.
     */
    @Override
    public void enter(DetachStmt detachStmt) {

    }

    @Override
    public void exit(DetachStmt detachStmt) {

    }

    @Override
    public void enter(DropIndexStmt dropIndexStmt) {

    }

    @Override
    public void exit(DropIndexStmt dropIndexStmt) {

    }

    @Override
    public void enter(DropTableStmt dropTableStmt) {

    }

    @Override
    public void exit(DropTableStmt dropTableStmt) {

    }

    @Override
    public void enter(DropTriggerStmt dropTriggerStmt) {

    }

    @Override
    public void exit(DropTriggerStmt dropTriggerStmt) {

    }

    @Override
    public void enter(DropViewStmt dropViewStmt) {

    }

    @Override
    public void exit(DropViewStmt dropViewStmt) {

    }

    /**
     * SelectCoreStmt here and SelectCoreContext further down are distinct overloads. Java binds
     * each call to the one matching the argument's static type, so each needs its own override.
     */
    @Override
    public void enter(SelectCoreStmt selectCoreStmt) {

    }

    @Override
    public void exit(SelectCoreStmt selectCoreStmt) {

    }

    @Override
    public void enter(InsertStmtContext insertStmtContext) {

    }

    @Override
    public void exit(InsertStmtContext insertStmtContext) {

    }

    @Override
    public void enter(PragmaStmtContext pragmaStmtContext) {

    }

    @Override
    public void exit(PragmaStmtContext pragmaStmtContext) {

    }

    @Override
    public void enter(ReindexStmtContext reindexStmtContext) {

    }

    @Override
    public void exit(ReindexStmtContext reindexStmtContext) {

    }

    @Override
    public void enter(ReleaseStmtContext releaseStmtContext) {

    }

    @Override
    public void exit(ReleaseStmtContext releaseStmtContext) {

    }

    @Override
    public void enter(RollbackStmtContext rollbackStmtContext) {

    }

    @Override
    public void exit(RollbackStmtContext rollbackStmtContext) {

    }

    @Override
    public void enter(SavepointStmtContext savepointStmtContext) {

    }

    @Override
    public void exit(SavepointStmtContext savepointStmtContext) {

    }

    @Override
    public void enter(SimpleSelectStmtContext simpleSelectStmtContext) {

    }

    @Override
    public void exit(SimpleSelectStmtContext simpleSelectStmtContext) {

    }

    @Override
    public void enter(SelectStmtContext selectStmtContext) {

    }

    @Override
    public void exit(SelectStmtContext selectStmtContext) {

    }

    @Override
    public void enter(SelectOrValuesContext selectOrValuesContext) {

    }

    @Override
    public void exit(SelectOrValuesContext selectOrValuesContext) {

    }

    /**
     * FromClause also lacks the suffix. Its pair is reached only when the caller passes an
     * argument typed FromClause.
     */
    @Override
    public void enter(FromClause fromClause) {

    }

    @Override
    public void exit(FromClause fromClause) {

    }

    @Override
    public void enter(UpdateStmtContext updateStmtContext) {

    }

    @Override
    public void exit(UpdateStmtContext updateStmtContext) {

    }

    /**
     * An override of UpdateStmtContext does not cover UpdateStmtLimitedContext. The two pairs are
     * independent, like the two delete pairs above.
     */
    @Override
    public void enter(UpdateStmtLimitedContext updateStmtLimitedContext) {

    }

    @Override
    public void exit(UpdateStmtLimitedContext updateStmtLimitedContext) {

    }

    @Override
    public void enter(VacuumStmtContext vacuumStmtContext) {

    }

    @Override
    public void exit(VacuumStmtContext vacuumStmtContext) {

    }

    @Override
    public void enter(ColumnDefContext columnDefContext) {

    }

    @Override
    public void exit(ColumnDefContext columnDefContext) {

    }

    @Override
    public void enter(TypeNameContext typeNameContext) {

    }

    @Override
    public void exit(TypeNameContext typeNameContext) {

    }

    @Override
    public void enter(ColumnConstraintContext columnConstraintContext) {

    }

    @Override
    public void exit(ColumnConstraintContext columnConstraintContext) {

    }

    @Override
    public void enter(ConflictClauseContext conflictClauseContext) {

    }

    @Override
    public void exit(ConflictClauseContext conflictClauseContext) {

    }

    /**
     * The pairs for WhereClauseContext, GroupByClauseContext and HavingClauseContext hold no
     * ordering logic. Any order between these calls comes from whatever makes them.
     */
    @Override
    public void enter(WhereClauseContext whereClauseContext) {

    }

    @Override
    public void exit(WhereClauseContext whereClauseContext) {

    }

    /**
     * Argument, like LimitClause, is a bare type name. Its pair is chosen purely by type, so a
     * subclass that handles such nodes overrides this pair specifically.
     */
    @Override
    public void enter(Argument argument) {

    }

    @Override
    public void exit(Argument argument) {

    }

    @Override
    public void enter(GroupByClauseContext groupByClauseContext) {

    }

    @Override
    public void exit(GroupByClauseContext groupByClauseContext) {

    }

    @Override
    public void enter(ItemListContext itemListContext) {

    }

    @Override
    public void exit(ItemListContext itemListContext) {

    }

    @Override
    public void enter(ItemContext itemContext) {

    }

    @Override
    public void exit(ItemContext itemContext) {

    }

    @Override
    public void enter(HavingClauseContext havingClauseContext) {

    }

    @Override
    public void exit(HavingClauseContext havingClauseContext) {

    }

    /**
     * The pairs from AliasContext through RaiseFunctionContext are written on single lines but
     * behave exactly like the multi-line ones: empty, stateless and returning nothing.
     */
    @Override
    public void enter(AliasContext aliasContext) { }

    @Override
    public void exit(AliasContext aliasContext) { }

    @Override
    public void enter(AndExpressionContext andExpressionContext) { }

    @Override
    public void exit(AndExpressionContext andExpressionContext) { }

    @Override
    public void enter(BetweenContext betweenContext) { }

    @Override
    public void exit(BetweenContext betweenContext) { }

    @Override
    public void enter(CaseContext caseContext) { }

    @Override
    public void exit(CaseContext caseContext) { }

    @Override
    public void enter(CastContext castContext) { }

    @Override
    public void exit(CastContext castContext) { }

    @Override
    public void enter(ChainContext chainContext) { }

    @Override
    public void exit(ChainContext chainContext) { }

    @Override
    public void enter(ComparisonContext comparisonContext) { }

    @Override
    public void exit(ComparisonContext comparisonContext) { }

    /**
     * OrExpressionContext and AndExpressionContext are separate pairs, so overriding the
     * AndExpressionContext pair has no effect on calls typed OrExpressionContext.
     */
    @Override
    public void enter(OrExpressionContext orExpressionContext) { }

    @Override
    public void exit(OrExpressionContext orExpressionContext) { }

    @Override
    public void enter(ExistsContext existsContext) { }

    @Override
    public void exit(ExistsContext existsContext) { }

    @Override
    public void enter(FunctionCallContext functionCallContext) { }

    @Override
    public void exit(FunctionCallContext functionCallContext) { }

    @Override
    public void enter(InExpressionContext inExpressionContext) { }

    @Override
    public void exit(InExpressionContext inExpressionContext) { }

    @Override
    public void enter(ParenExpressionContext parenExpressionContext) { }

    @Override
    public void exit(ParenExpressionContext parenExpressionContext) { }

    @Override
    public void enter(IndexContext indexContext) { }

    @Override
    public void exit(IndexContext indexContext) { }

    @Override
    public void enter(IsExpressionContext isExpressionContext) { }

    @Override
    public void exit(IsExpressionContext isExpressionContext) { }

    @Override
    public void enter(ListExpressionContext listExpressionContext) { }

    @Override
    public void exit(ListExpressionContext listExpressionContext) { }

    @Override
    public void enter(CollateExpressionContext collateExpressionContext) { }

    @Override
    public void exit(CollateExpressionContext collateExpressionContext) { }

    @Override
    public void enter(NullCheckContext nullCheckContext) { }

    @Override
    public void exit(NullCheckContext nullCheckContext) { }

    /**
     * UnaryContext and UnaryOperatorContext, declared later, are different parameter types. A call
     * passing one never reaches the other's override.
     */
    @Override
    public void enter(UnaryContext unaryContext) { }

    @Override
    public void exit(UnaryContext unaryContext) { }

    /**
     * RaiseFunctionExpressionContext and RaiseFunctionContext below are also two overload pairs
     * that do not forward to each other.
     */
    @Override
    public void enter(RaiseFunctionExpressionContext raiseFunctionExpressionContext) { }

    @Override
    public void exit(RaiseFunctionExpressionContext raiseFunctionExpressionContext) { }

    @Override
    public void enter(OperandContext operandContext) { }

    @Override
    public void exit(OperandContext operandContext) { }

    @Override
    public void enter(RaiseFunctionContext raiseFunctionContext) { }

    @Override
    public void exit(RaiseFunctionContext raiseFunctionContext) { }

    /**
     * As far as this class goes, IndexedColumnContext, IndexContext and IndexNameContext are three
     * unrelated overload keys, each with its own empty pair.
     */
    @Override
    public void enter(IndexedColumnContext indexedColumnContext) {

    }

    @Override
    public void exit(IndexedColumnContext indexedColumnContext) {

    }

    @Override
    public void enter(TableConstraintContext tableConstraintContext) {

    }

    @Override
    public void exit(TableConstraintContext tableConstraintContext) {

    }

    @Override
    public void enter(WithClauseContext withClauseContext) {

    }

    @Override
    public void exit(WithClauseContext withClauseContext) {

    }

    @Override
    public void enter(QualifiedTableNameContext qualifiedTableNameContext) {

    }

    @Override
    public void exit(QualifiedTableNameContext qualifiedTableNameContext) {

    }

    @Override
    public void enter(OrderingTermContext orderingTermContext) {

    }

    @Override
    public void exit(OrderingTermContext orderingTermContext) {

    }

    @Override
    public void enter(OrderByClauseContext orderByClauseContext) {

    }

    @Override
    public void exit(OrderByClauseContext orderByClauseContext) {

    }

    @Override
    public void enter(PragmaValueContext pragmaValueContext) {

    }

    @Override
    public void exit(PragmaValueContext pragmaValueContext) {

    }

    @Override
    public void enter(CommonTableExpressionContext commonTableExpressionContext) {

    }

    @Override
    public void exit(CommonTableExpressionContext commonTableExpressionContext) {

    }

    @Override
    public void enter(ResultColumnListContext resultColumnListContext) {

    }

    @Override
    public void exit(ResultColumnListContext resultColumnListContext) {

    }

    @Override
    public void enter(ResultColumnContext resultColumnContext) {

    }

    @Override
    public void exit(ResultColumnContext resultColumnContext) {

    }

    @Override
    public void enter(TableOrSubqueryContext tableOrSubqueryContext) {

    }

    @Override
    public void exit(TableOrSubqueryContext tableOrSubqueryContext) {

    }

    @Override
    public void enter(JoinClauseContext joinClauseContext) {

    }

    @Override
    public void exit(JoinClauseContext joinClauseContext) {

    }

    @Override
    public void enter(JoinOperatorContext joinOperatorContext) {

    }

    @Override
    public void exit(JoinOperatorContext joinOperatorContext) {

    }

    @Override
    public void enter(JoinConstraintContext joinConstraintContext) {

    }

    @Override
    public void exit(JoinConstraintContext joinConstraintContext) {

    }

    /**
     * This SelectCoreContext pair is the counterpart of the SelectCoreStmt pair near the top. A
     * handler that should see both kinds of call overrides both pairs.
     */
    @Override
    public void enter(SelectCoreContext selectCoreContext) {

    }

    @Override
    public void exit(SelectCoreContext selectCoreContext) {

    }

    @Override
    public void enter(CompoundOperatorContext compoundOperatorContext) {

    }

    @Override
    public void exit(CompoundOperatorContext compoundOperatorContext) {

    }

    @Override
    public void enter(SignedNumberContext signedNumberContext) {

    }

    @Override
    public void exit(SignedNumberContext signedNumberContext) {

    }

    @Override
    public void enter(ValueNodeContext valueNodeContext) { }

    @Override
    public void exit(ValueNodeContext valueNodeContext) { }

    @Override
    public void enter(UnaryOperatorContext unaryOperatorContext) {

    }

    @Override
    public void exit(UnaryOperatorContext unaryOperatorContext) {

    }

    /**
     * ErrorMessageContext is distinct from both ErrorContext and the ErrorNode hook, so each of
     * the three is overridden separately.
     */
    @Override
    public void enter(ErrorMessageContext errorMessageContext) {

    }

    @Override
    public void exit(ErrorMessageContext errorMessageContext) {

    }

    @Override
    public void enter(TermSuffixContext termSuffixContext) { }

    @Override
    public void exit(TermSuffixContext termSuffixContext) { }

    @Override
    public void enter(TypeSpecContext typeSpecContext) { }

    @Override
    public void exit(TypeSpecContext typeSpecContext) { }

    @Override
    public void enter(MiscContext miscContext) {

    }

    @Override
    public void exit(MiscContext miscContext) {

    }

    /**
     * From NameContext to SavepointNameContext, each name pair is keyed on its own type. A
     * subclass that wants all of them must override each pair, or use enterEveryRule if those
     * contexts reach it.
     */
    @Override
    public void enter(NameContext nameContext) {

    }

    @Override
    public void exit(NameContext nameContext) {

    }

    @Override
    public void enter(FunctionNameContext functionNameContext) {

    }

    @Override
    public void exit(FunctionNameContext functionNameContext) {

    }

    @Override
    public void enter(DatabaseNameContext databaseNameContext) {

    }

    @Override
    public void exit(DatabaseNameContext databaseNameContext) {

    }

    @Override
    public void enter(FactorContext factorContext) {

    }

    @Override
    public void exit(FactorContext factorContext) {

    }

    @Override
    public void enter(ParamContext paramContext) {

    }

    @Override
    public void exit(ParamContext paramContext) {

    }

    @Override
    public void enter(TableNameContext tableNameContext) {

    }

    @Override
    public void exit(TableNameContext tableNameContext) {

    }

    @Override
    public void enter(TableOrIndexNameContext tableOrIndexNameContext) {

    }

    @Override
    public void exit(TableOrIndexNameContext tableOrIndexNameContext) {

    }

    @Override
    public void enter(NewTableNameContext newTableNameContext) {

    }

    @Override
    public void exit(NewTableNameContext newTableNameContext) {

    }

    @Override
    public void enter(ColumnNameContext columnNameContext) {

    }

    @Override
    public void exit(ColumnNameContext columnNameContext) {

    }

    @Override
    public void enter(CollationNameContext collationNameContext) {

    }

    @Override
    public void exit(CollationNameContext collationNameContext) {

    }

    @Override
    public void enter(ColumnListContext columnListContext) {

    }

    @Override
    public void exit(ColumnListContext columnListContext) {

    }

    @Override
    public void enter(IndexNameContext indexNameContext) {

    }

    @Override
    public void exit(IndexNameContext indexNameContext) {

    }

    @Override
    public void enter(TriggerNameContext triggerNameContext) {

    }

    @Override
    public void exit(TriggerNameContext triggerNameContext) {

    }

    @Override
    public void enter(ViewNameContext viewNameContext) {

    }

    @Override
    public void exit(ViewNameContext viewNameContext) {

    }

    @Override
    public void enter(ModuleNameContext moduleNameContext) {

    }

    @Override
    public void exit(ModuleNameContext moduleNameContext) {

    }

    @Override
    public void enter(PragmaNameContext pragmaNameContext) {

    }

    @Override
    public void exit(PragmaNameContext pragmaNameContext) {

    }

    @Override
    public void enter(SavepointNameContext savepointNameContext) {

    }

    @Override
    public void exit(SavepointNameContext savepointNameContext) {

    }

    /**
     * LiteralContext and SignedNumberContext are separate keys. A subclass that gathers values
     * from both must override both pairs.
     */
    @Override
    public void enter(LiteralContext literalContext) {

    }

    @Override
    public void exit(LiteralContext literalContext) {

    }

    @Override
    public void enter(DeclListContext declListContext) {

    }

    @Override
    public void exit(DeclListContext declListContext) {

    }

    @Override
    public void enter(WrapperContext wrapperContext) {

    }

    @Override
    public void exit(WrapperContext wrapperContext) {

    }

    @Override
    public void enter(ForeignTableContext foreignTableContext) {

    }

    @Override
    public void exit(ForeignTableContext foreignTableContext) {

    }

    /**
     * DeclContext, DeclListContext and DeclarationContext each get a separate pair, so overriding
     * DeclarationContext does nothing for calls typed DeclContext.
     */
    @Override
    public void enter(DeclContext declContext) {

    }

    @Override
    public void exit(DeclContext declContext) {

    }

    /**
     * ArgListContext has nothing to do with the Argument pair for dispatch, because each call
     * picks its overload from the declared type of its argument.
     */
    @Override
    public void enter(ArgListContext argListContext) {

    }

    @Override
    public void exit(ArgListContext argListContext) {

    }

    /**
     * Like every pair here, the AssignmentContext pair takes the context as its only input and has
     * nowhere to store results, so a subclass that accumulates data must declare its own fields.
     */
    @Override
    public void enter(AssignmentContext assignmentContext) {

    }

    @Override
    public void exit(AssignmentContext assignmentContext) {

    }

    /**
     * ListContext2 is taken as the name stands. Its pair is chosen by type like every other.
     */
    @Override
    public void enter(ListContext2 listContext2) {

    }

    @Override
    public void exit(ListContext2 listContext2) {

    }

    @Override
    public void enter(TargetNameContext targetNameContext) {

    }

    @Override
    public void exit(TargetNameContext targetNameContext) {

    }

    @Override
    public void enter(DeclarationContext declarationContext) {

    }

    @Override
    public void exit(DeclarationContext declarationContext) {

    }

    @Override
    public void enter(PairContext2 pairContext2) {

    }

    @Override
    public void exit(PairContext2 pairContext2) {

    }

    /**
     * ModifiersContext here and ModifierContext2 further down are different parameter types, so
     * overriding one pair leaves the other empty.
     */
    @Override
    public void enter(ModifiersContext modifiersContext) {

    }

    @Override
    public void exit(ModifiersContext modifiersContext) {

    }

    @Override
    public void enter(ClauseListContext clauseListContext) {

    }

    @Override
    public void exit(ClauseListContext clauseListContext) {

    }

    /**
     * Under ANTLR's ParseTreeWalker, enterEveryRule runs for each rule node before that node's
     * enterRule call. An override here therefore sees every context first, whatever type-specific
     * hook follows.
     */
    @Override
    public void enterEveryRule(ParserRuleContext ruleContext) {

    }

    /**
     * The walker calls exitEveryRule after the node's children and after its exitRule call, so
     * this is the last hook for each rule node. Code that must run after every node, whatever its
     * type, belongs here.
     */
    @Override
    public void exitEveryRule(ParserRuleContext ruleContext) {

    }

    /**
     * The walker sends each leaf here unless it is an ErrorNode, which goes to visitErrorNode
     * instead. With this empty body, tokens have no effect on a subclass that does not override
     * it.
     */
    @Override
    public void visitTerminal(TerminalNode terminalNode) {

    }

    /**
     * With visitErrorNode empty, error leaves have no effect during a walk. A subclass that wants
     * to report them must override this method, because visitTerminal is not called for them.
     */
    @Override
    public void visitErrorNode(ErrorNode errorNode) {

    }

    /**
     * These pairs come after the generic hooks, but declaration order has no bearing on dispatch.
     * They are ordinary overloads like the ones above.
     */
    @Override
    public void enter(ModuleArgumentContext moduleArgumentContext) {
    }

    @Override
    public void exit(ModuleArgumentContext moduleArgumentContext) {
    }

    @Override
    public void enter(KeywordContext keywordContext) {
    }

    @Override
    public void exit(KeywordContext keywordContext) {
    }

    /**
     * ModifierContext2 and OperatorContext3 are taken as the names stand. Each pair answers calls
     * whose argument has exactly that static type, or a subtype that has no closer overload.
     */
    @Override
    public void enter(ModifierContext2 modifierContext2) {
    }

    @Override
    public void exit(ModifierContext2 modifierContext2) {
    }

    @Override
    public void enter(OperatorContext3 operatorContext3) {
    }

    @Override
    public void exit(OperatorContext3 operatorContext3) {
    }

    /**
     * ForeignKeyClauseContext ends the class. Like every pair here, both methods return nothing
     * and leave the context untouched, so a subclass may override either side alone.
     */
    @Override
    public void enter(ForeignKeyClauseContext foreignKeyClauseContext) {
    }

    @Override
    public void exit(ForeignKeyClauseContext foreignKeyClauseContext) {
    }
}
