/*
 * Supplies a pass-through visitor for the parser's node types: every visitNode overload hands its
 * node to visitChildren from ANTLR's AbstractParseTreeVisitor. visitChildren visits each child in
 * order and keeps only the last child's result. The base class and NodeVisitor are both used raw,
 * so the type parameter erases to Object and every overload returns Object. A subclass overrides
 * only the overloads for the node kinds it cares about. All other kinds keep this default walk
 * down the tree.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * visitChildren starts from defaultResult(), which is null here. After each child it replaces the
 * running value with aggregateResult's pick, which by default is that child's result. So a node
 * with no children yields null, and a node with children yields whatever its last child returned.
 */
public class DefaultNodeVisitor extends AbstractParseTreeVisitor implements NodeVisitor {

    /**
     * For a ProgramContext with children [s1, s2, t], where t is a token, the result is t's visit.
     * visitTerminal returns defaultResult(), which is null, so the results of s1 and s2 are
     * dropped unless aggregateResult is overridden.
     */
    @Override
    public Object visitNode(ProgramContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * A direct call to visitNode is resolved at compile time from the argument's static type. A
     * node held only in a ParseTree variable has to be passed to visit, which calls its accept
     * method.
     */
    @Override
    public Object visitNode(SourceElementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * shouldVisitNextChild from the base class returns true, so visitChildren never stops early
     * here. A subclass can override it to skip the remaining siblings under any of these nodes.
     */
    @Override
    public Object visitNode(StatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * If a block's last child is a token, the block returns that token's null even when statements
     * inside it produced values.
     */
    @Override
    public Object visitNode(BlockContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Children of the list are visited left to right in source order, so side effects in
     * overridden overloads happen in that order.
     */
    @Override
    public Object visitNode(StatementListContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The VariableDeclarationListContext and VariableDeclarationContext overloads are reached only
     * through the children's accept calls, not by a direct call from this method.
     */
    @Override
    public Object visitNode(VariableStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(VariableDeclarationListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(VariableDeclarationContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * An empty statement with no children returns defaultResult(), which is null in this class.
     */
    @Override
    public Object visitNode(EmptyStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * ExpressionStatementContext gets the same child traversal here, even though listeners see it through
     * enterStatement and exitStatement rather than enterNode and exitNode.
     */
    @Override
    public Object visitNode(ExpressionStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * This default does not evaluate a condition or choose a branch; it traverses every child the
     * if node holds.
     */
    @Override
    public Object visitNode(IfStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Loop bodies are visited once as tree nodes; nothing here repeats them per iteration.
     */
    @Override
    public Object visitNode(DoStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(WhileStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * The four for-statement forms share this same pass-through. A subclass that changes one form
     * must override the others separately to treat them alike.
     */
    @Override
    public Object visitNode(ForStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ForVarStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ForInStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ForVarInStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(VarModifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ContinueStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BreakStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ReturnStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(WithStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Overriding CaseClauseContext alone is enough to intercept case clauses wherever the descent
     * reaches them, because every enclosing overload keeps passing children on.
     */
    @Override
    public Object visitNode(SwitchStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CaseBlockContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * CaseClausesContext is handed to visitChildren just like the context types, so it has to be a
     * parse tree node that visitChildren accepts.
     */
    @Override
    public Object visitNode(CaseClausesContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CaseClauseContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(DefaultClauseContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LabelledStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ThrowStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Any catch and finally productions among a try node's descendants are each reached through
     * their own overloads, in child order.
     */
    @Override
    public Object visitNode(TryStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CatchProductionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(FinallyProductionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(DebuggerStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Function and class declarations are traversed into, not skipped. Visitors that override
     * inner expression overloads therefore also see code inside function bodies and class members.
     */
    @Override
    public Object visitNode(FunctionDeclarationContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ClassDeclarationContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ClassTailContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ClassElementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(MethodDefinitionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(GeneratorMethodContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(FormalParameterListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(FormalParameterArgContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LastFormalParameterArgContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(FunctionBodyContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SourceElementsContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Array and object literal nodes return only their last child's result. To collect every
     * element, a subclass needs its own aggregateResult or an overridden overload.
     */
    @Override
    public Object visitNode(ArrayLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ElementListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LastElementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ObjectLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PropertyExpressionAssignmentContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ComputedPropertyExpressionAssignmentContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PropertyGetterContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PropertySetterContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(MethodPropertyContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PropertyShorthandContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PropertyNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArgumentsContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LastArgumentContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ExprListContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * An operator node returns whatever its last child yields. When that child is an operand, only
     * the right-hand side's result comes back, not a combination of both sides.
     */
    @Override
    public Object visitNode(BitAndExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ClassExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BitShiftExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PostDecreaseExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ObjectLiteralExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SumExprContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(RelationalExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(DeleteExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PreIncrementExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArgumentsExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BitXOrExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BitNotExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(UnaryMinusContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Assignment nodes are traversed without recording anything. Tracking assignment targets
     * requires overriding this overload and the AssignmentOperatorExpressionContext one together.
     */
    @Override
    public Object visitNode(AssignmentExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NotContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BitOrExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ProductExprContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LogicalAndExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LogicalOrExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(InstanceofExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ParenthesizedExpressionContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * InExpressionContext is also passed to visitChildren, so it too must be a parse tree node.
     */
    @Override
    public Object visitNode(InExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PostIncrementExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NewExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LiteralExpressionContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * MemberDotExpressionContext is also the type whose ancestor chain
     * ExpressionScanner.matchesAncestors inspects. This default only descends into it and records
     * nothing.
     */
    @Override
    public Object visitNode(MemberDotExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(MemberIndexExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(IdentifierExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArrayLiteralExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(VoidExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArrowFunctionParametersContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArrowFunctionBodyContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(AssignmentOperatorContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Literal, numeric literal and identifier-name nodes whose last child is a token return null,
     * since each token visit gives defaultResult().
     */
    @Override
    public Object visitNode(LiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NumericLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(IdentifierNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ReservedWordContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(KeywordContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(GetterContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SetterContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(EosContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(FunctionExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PreDecreaseExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(EqualityExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TernaryExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(UnaryPlusExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SuperExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ThisExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TemplateStringExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TypeofExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(WrappedExprContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * Arrow functions are visited like any other node. Their parameter and body nodes come through
     * their own overloads as the children are reached.
     */
    @Override
    public Object visitNode(ArrowFunctionExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(AssignmentOperatorExpressionContext ctx) {
        return visitChildren(ctx);
    }

}
