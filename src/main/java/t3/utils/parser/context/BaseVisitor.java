package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Default visitor in which every visitNode overload simply descends into the node's children.
 * Subclasses override only the node types whose result they need. The superclass is used as a raw
 * type, so every result is a plain Object and callers must cast.
 */
public class BaseVisitor extends AbstractParseTreeVisitor implements ParserVisitor {

    /**
     * visitChildren from AbstractParseTreeVisitor starts from defaultResult(), which is null. It
     * visits each child while shouldVisitNextChild allows and folds the results with
     * aggregateResult, which by default keeps only the latest child's result. A node with three
     * children therefore yields whatever the third child returned, and a node with no children
     * yields null.
     */
    @Override
    public Object visitNode(ProgramContext programContext) {
        // Returning visitChildren rather than null keeps results flowing upward through nodes that
        // no subclass handles. A single-child wrapper then passes its child's value straight
        // through.
        return visitChildren(programContext);
    }

    @Override
    public Object visitNode(StatementItemContext statementItemContext) {
        return visitChildren(statementItemContext);
    }

    /**
     * Numbered variants are separate overloads. The overload is chosen by the argument's static
     * type, so a node of type ProgramContext2 never reaches the ProgramContext method.
     */
    @Override
    public Object visitNode(ProgramContext2 programContext2) {
        return visitChildren(programContext2);
    }

    @Override
    public Object visitNode(StatementListContext statementListContext) {
        return visitChildren(statementListContext);
    }

    @Override
    public Object visitNode(ExpressionContext expressionContext) {
        return visitChildren(expressionContext);
    }

    @Override
    public Object visitNode(StatementContext3 statementContext3) {
        return visitChildren(statementContext3);
    }

    @Override
    public Object visitNode(ExprContext exprContext) {
        return visitChildren(exprContext);
    }

    @Override
    public Object visitNode(IfContext ifContext) {
        return visitChildren(ifContext);
    }

    @Override
    public Object visitNode(WhileContext whileContext) {
        return visitChildren(whileContext);
    }

    @Override
    public Object visitNode(ReturnContext3 returnContext3) {
        return visitChildren(returnContext3);
    }

    /**
     * Parameter types that do not end in Context, such as LimitClause, are handled the same way.
     * The default result is the last child's value, or null when the node has none.
     */
    @Override
    public Object visitNode(LimitClause limitClause) {
        return visitChildren(limitClause);
    }

    @Override
    public Object visitNode(SwitchBlockContext switchBlockContext) {
        return visitChildren(switchBlockContext);
    }

    @Override
    public Object visitNode(FunctionDeclContext functionDeclContext) {
        return visitChildren(functionDeclContext);
    }

    @Override
    public Object visitNode(ClassDeclContext classDeclContext) {
        return visitChildren(classDeclContext);
    }

    @Override
    public Object visitNode(BlockContext5 blockContext5) {
        return visitChildren(blockContext5);
    }

    @Override
    public Object visitNode(ImportContext importContext) {
        return visitChildren(importContext);
    }

    @Override
    public Object visitNode(TypeDeclContext typeDeclContext) {
        return visitChildren(typeDeclContext);
    }

    @Override
    public Object visitNode(ReturnStatementContext returnStatementContext) {
        return visitChildren(returnStatementContext);
    }

    @Override
    public Object visitNode(DeleteLimitedStmt deleteLimitedStmt) {
        return visitChildren(deleteLimitedStmt);
    }

    @Override
    public Object visitNode(DetachStmt detachStmt) {
        return visitChildren(detachStmt);
    }

    @Override
    public Object visitNode(DropIndexStmt dropIndexStmt) {
        return visitChildren(dropIndexStmt);
    }

    @Override
    public Object visitNode(DropTableStmt dropTableStmt) {
        return visitChildren(dropTableStmt);
    }

    @Override
    public Object visitNode(DropTriggerStmt dropTriggerStmt) {
        return visitChildren(dropTriggerStmt);
    }

    @Override
    public Object visitNode(DropViewStmt dropViewStmt) {
        return visitChildren(dropViewStmt);
    }

    @Override
    public Object visitNode(SelectCoreStmt selectCoreStmt) {
        return visitChildren(selectCoreStmt);
    }

    @Override
    public Object visitNode(StatementContext statementContext) {
        return visitChildren(statementContext);
    }

    @Override
    public Object visitNode(ConditionalContext conditionalContext) {
        return visitChildren(conditionalContext);
    }

    @Override
    public Object visitNode(ThrowContext throwContext) {
        return visitChildren(throwContext);
    }

    @Override
    public Object visitNode(TryContext tryContext) {
        return visitChildren(tryContext);
    }

    @Override
    public Object visitNode(CatchContext catchContext) {
        return visitChildren(catchContext);
    }

    @Override
    public Object visitNode(ExprTokenContext exprTokenContext) {
        return visitChildren(exprTokenContext);
    }

    @Override
    public Object visitNode(ReturnContext2 returnContext2) {
        return visitChildren(returnContext2);
    }

    @Override
    public Object visitNode(BlockContext3 blockContext3) {
        return visitChildren(blockContext3);
    }

    @Override
    public Object visitNode(ArgsContext argsContext) {
        return visitChildren(argsContext);
    }

    @Override
    public Object visitNode(FromClause fromClause) {
        return visitChildren(fromClause);
    }

    @Override
    public Object visitNode(StatementContext4 statementContext4) {
        return visitChildren(statementContext4);
    }

    @Override
    public Object visitNode(ExtendedStatementContext extendedStatementContext) {
        return visitChildren(extendedStatementContext);
    }

    @Override
    public Object visitNode(TokenContext tokenContext) {
        return visitChildren(tokenContext);
    }

    @Override
    public Object visitNode(BlockContext4 blockContext4) {
        return visitChildren(blockContext4);
    }

    @Override
    public Object visitNode(ListContext listContext) {
        return visitChildren(listContext);
    }

    @Override
    public Object visitNode(StmtContext stmtContext) {
        return visitChildren(stmtContext);
    }

    @Override
    public Object visitNode(LiteralContext2 literalContext2) {
        return visitChildren(literalContext2);
    }

    @Override
    public Object visitNode(ItemContext2 itemContext2) {
        return visitChildren(itemContext2);
    }

    /**
     * Argument is visited like any context. Overriding it affects only nodes of that exact type.
     */
    @Override
    public Object visitNode(Argument argument) {
        return visitChildren(argument);
    }

    @Override
    public Object visitNode(PairContext pairContext) {
        return visitChildren(pairContext);
    }

    @Override
    public Object visitNode(ItemListContext itemListContext) {
        return visitChildren(itemListContext);
    }

    @Override
    public Object visitNode(ItemContext itemContext) {
        return visitChildren(itemContext);
    }

    @Override
    public Object visitNode(SuffixContext suffixContext) {
        return visitChildren(suffixContext);
    }

    /**
     * The one-line bodies are the same default as the multi-line ones above. Only the layout
     * differs.
     */
    @Override
    public Object visitNode(SegmentContext segmentContext) { return visitChildren(segmentContext); }

    @Override
    public Object visitNode(ComponentContext componentContext) { return visitChildren(componentContext); }

    @Override
    public Object visitNode(FragmentContext fragmentContext) { return visitChildren(fragmentContext); }

    /**
     * StatementNode and ExpressionNode default to the aggregated child result like every other
     * node type here.
     */
    @Override
    public Object visitNode(StatementNode statementNode) { return visitChildren(statementNode); }

    /**
     * ReadOnlyProvider takes part in visiting only as a node type of this interface. The default
     * gives it no special handling.
     */
    @Override
    public Object visitNode(ReadOnlyProvider readOnlyProvider) { return visitChildren(readOnlyProvider); }

    @Override
    public Object visitNode(HeadContext headContext) { return visitChildren(headContext); }

    @Override
    public Object visitNode(ExpressionNode expressionNode) { return visitChildren(expressionNode); }

    @Override
    public Object visitNode(PartContext partContext) { return visitChildren(partContext); }

    @Override
    public Object visitNode(UnitContext unitContext) { return visitChildren(unitContext); }

    @Override
    public Object visitNode(EntryContext entryContext) { return visitChildren(entryContext); }

    @Override
    public Object visitNode(SectionContext sectionContext) { return visitChildren(sectionContext); }

    @Override
    public Object visitNode(PieceContext pieceContext) { return visitChildren(pieceContext); }

    @Override
    public Object visitNode(ChainContext chainContext) { return visitChildren(chainContext); }

    @Override
    public Object visitNode(BranchContext branchContext) { return visitChildren(branchContext); }

    @Override
    public Object visitNode(SequenceContext sequenceContext) { return visitChildren(sequenceContext); }

    @Override
    public Object visitNode(OptionContext optionContext) { return visitChildren(optionContext); }

    @Override
    public Object visitNode(SubruleContext subruleContext) { return visitChildren(subruleContext); }

    @Override
    public Object visitNode(AtomContext atomContext) { return visitChildren(atomContext); }

    @Override
    public Object visitNode(ElementListContext elementListContext) { return visitChildren(elementListContext); }

    @Override
    public Object visitNode(AlternativeContext alternativeContext) { return visitChildren(alternativeContext); }

    @Override
    public Object visitNode(NodeContext nodeContext) { return visitChildren(nodeContext); }

    /**
     * The overloads from here on are listed in a slightly different order from the listener's,
     * which is harmless. Overload dispatch does not depend on declaration order.
     */
    @Override
    public Object visitNode(FunctionContext functionContext) {
        return visitChildren(functionContext);
    }

    @Override
    public Object visitNode(AssignContext assignContext) {
        return visitChildren(assignContext);
    }

    @Override
    public Object visitNode(ArgListContext2 argListContext2) {
        return visitChildren(argListContext2);
    }

    @Override
    public Object visitNode(InvocationContext invocationContext) {
        return visitChildren(invocationContext);
    }

    @Override
    public Object visitNode(ElementContext elementContext) {
        return visitChildren(elementContext);
    }

    @Override
    public Object visitNode(ListLiteralContext listLiteralContext) {
        return visitChildren(listLiteralContext);
    }

    @Override
    public Object visitNode(ValueContext2 valueContext2) {
        return visitChildren(valueContext2);
    }

    @Override
    public Object visitNode(ParamListContext2 paramListContext2) {
        return visitChildren(paramListContext2);
    }

    @Override
    public Object visitNode(ParamListContext paramListContext) {
        return visitChildren(paramListContext);
    }

    @Override
    public Object visitNode(FieldAccessContext fieldAccessContext) {
        return visitChildren(fieldAccessContext);
    }

    @Override
    public Object visitNode(ClauseContext clauseContext) {
        return visitChildren(clauseContext);
    }

    @Override
    public Object visitNode(BlockContext blockContext) {
        return visitChildren(blockContext);
    }

    @Override
    public Object visitNode(OperatorContext operatorContext) {
        return visitChildren(operatorContext);
    }

    @Override
    public Object visitNode(CallContext callContext) {
        return visitChildren(callContext);
    }

    @Override
    public Object visitNode(CallContext2 callContext2) {
        return visitChildren(callContext2);
    }

    @Override
    public Object visitNode(ModifierContext modifierContext) {
        return visitChildren(modifierContext);
    }

    @Override
    public Object visitNode(NumberContext numberContext) {
        return visitChildren(numberContext);
    }

    @Override
    public Object visitNode(TailContext tailContext) { return visitChildren(tailContext); }

    /**
     * Likely to have no children, in which case the default returns null. Callers that treat null
     * as "no value" must expect it here.
     */
    @Override
    public Object visitNode(EmptyContext emptyContext) {
        return visitChildren(emptyContext);
    }

    @Override
    public Object visitNode(OperandTermContext operandTermContext) {
        return visitChildren(operandTermContext);
    }

    @Override
    public Object visitNode(PrefixContext prefixContext) { return visitChildren(prefixContext); }

    @Override
    public Object visitNode(BodyContext bodyContext) { return visitChildren(bodyContext); }

    @Override
    public Object visitNode(GenericContext genericContext) {
        return visitChildren(genericContext);
    }

    @Override
    public Object visitNode(ArgumentsContext argumentsContext) {
        return visitChildren(argumentsContext);
    }

    @Override
    public Object visitNode(ValueContext valueContext) {
        return visitChildren(valueContext);
    }

    @Override
    public Object visitNode(ExpressionContext2 expressionContext2) {
        return visitChildren(expressionContext2);
    }

    @Override
    public Object visitNode(FactorContext factorContext) {
        return visitChildren(factorContext);
    }

    @Override
    public Object visitNode(ParamContext paramContext) {
        return visitChildren(paramContext);
    }

    @Override
    public Object visitNode(ArgContext argContext) {
        return visitChildren(argContext);
    }

    @Override
    public Object visitNode(TypeContext typeContext) {
        return visitChildren(typeContext);
    }

    @Override
    public Object visitNode(ConditionContext conditionContext) {
        return visitChildren(conditionContext);
    }

    @Override
    public Object visitNode(TypeContext2 typeContext2) {
        return visitChildren(typeContext2);
    }

    @Override
    public Object visitNode(ExprListContext exprListContext) {
        return visitChildren(exprListContext);
    }

    /**
     * ConnectionRecord is visited like a parse node. Its result is whatever its last child
     * returns, or null when it has none.
     */
    @Override
    public Object visitNode(ConnectionRecord connectionRecord) {
        return visitChildren(connectionRecord);
    }

    @Override
    public Object visitNode(GroupContext groupContext) {
        return visitChildren(groupContext);
    }

    /**
     * For a node with exactly one child, the default returns that child's result unchanged.
     * Wrapping nodes therefore need no override to pass values upward.
     */
    @Override
    public Object visitNode(SingleChildContext singleChildContext) {
        return visitChildren(singleChildContext);
    }

    @Override
    public Object visitNode(ChildContext childContext) {
        return visitChildren(childContext);
    }

    @Override
    public Object visitNode(BlockContext2 blockContext2) {
        return visitChildren(blockContext2);
    }

    @Override
    public Object visitNode(StatementContext2 statementContext2) {
        return visitChildren(statementContext2);
    }

    @Override
    public Object visitNode(ReturnContext returnContext) {
        return visitChildren(returnContext);
    }

    @Override
    public Object visitNode(LiteralContext literalContext) {
        return visitChildren(literalContext);
    }

    @Override
    public Object visitNode(DeclListContext declListContext) {
        return visitChildren(declListContext);
    }

    /**
     * A wrapper node also passes through its last child's result, under the same rule as every
     * other default here.
     */
    @Override
    public Object visitNode(WrapperContext wrapperContext) {
        return visitChildren(wrapperContext);
    }

    @Override
    public Object visitNode(TermContext termContext) {
        return visitChildren(termContext);
    }

    @Override
    public Object visitNode(DeclContext declContext) {
        return visitChildren(declContext);
    }

    @Override
    public Object visitNode(ArgListContext argListContext) {
        return visitChildren(argListContext);
    }

    @Override
    public Object visitNode(AssignmentContext assignmentContext) {
        return visitChildren(assignmentContext);
    }

    @Override
    public Object visitNode(ListContext2 listContext2) {
        return visitChildren(listContext2);
    }

    @Override
    public Object visitNode(TargetNameContext targetNameContext) {
        return visitChildren(targetNameContext);
    }

    @Override
    public Object visitNode(DeclarationContext declarationContext) {
        return visitChildren(declarationContext);
    }

    @Override
    public Object visitNode(PairContext2 pairContext2) {
        return visitChildren(pairContext2);
    }

    @Override
    public Object visitNode(ModifiersContext modifiersContext) {
        return visitChildren(modifiersContext);
    }

    /**
     * Any node type added to ParserVisitor needs a matching overload here that returns
     * visitChildren. Otherwise this class no longer compiles, and the new node type gets no
     * default descent.
     */
    @Override
    public Object visitNode(ClauseListContext clauseListContext) {
        return visitChildren(clauseListContext);
    }
}
