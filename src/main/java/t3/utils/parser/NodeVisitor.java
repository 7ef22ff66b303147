/*
 * Declares a typed visitor with one visitNode overload per parser context type, each returning the
 * caller-chosen type T. It extends ANTLR's ParseTreeVisitor, so an implementer must also supply
 * visit, visitChildren, visitTerminal and visitErrorNode. DefaultNodeVisitor gets those from
 * AbstractParseTreeVisitor and fills each overload with a child walk. Which overload runs is fixed
 * at compile time by the argument's declared type.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * T is unbound. Implementing the interface raw, as DefaultNodeVisitor does, erases every return
 * type to Object.
 */
public interface NodeVisitor<T> extends ParseTreeVisitor<T> {

    /**
     * A visitor that computes one value for the whole program has to combine child results itself,
     * since DefaultNodeVisitor's default keeps only the last child's.
     */
    T visitNode(ProgramContext ctx);

    T visitNode(SourceElementContext ctx);

    T visitNode(StatementContext ctx);

    T visitNode(BlockContext ctx);

    T visitNode(StatementListContext ctx);

    T visitNode(VariableStatementContext ctx);

    T visitNode(VariableDeclarationListContext ctx);

    T visitNode(VariableDeclarationContext ctx);

    T visitNode(EmptyStatementContext ctx);

    /**
     * ExpressionStatementContext appears here as an ordinary visitNode overload, unlike the listener, which
     * gives it its own enterStatement and exitStatement names.
     */
    T visitNode(ExpressionStatementContext ctx);

    T visitNode(IfStatementContext ctx);

    T visitNode(DoStatementContext ctx);

    T visitNode(WhileStatementContext ctx);

    /**
     * Each for-statement form has its own overload. A visitor that returns values for loops must
     * implement all four to cover every form.
     */
    T visitNode(ForStatementContext ctx);

    T visitNode(ForVarStatementContext ctx);

    T visitNode(ForInStatementContext ctx);

    T visitNode(ForVarInStatementContext ctx);

    T visitNode(VarModifierContext ctx);

    T visitNode(ContinueStatementContext ctx);

    T visitNode(BreakStatementContext ctx);

    T visitNode(ReturnStatementContext ctx);

    T visitNode(WithStatementContext ctx);

    T visitNode(SwitchStatementContext ctx);

    /**
     * Overloads for case blocks, clause lists and single clauses are separate, so a visitor can
     * act at whichever level it needs.
     */
    T visitNode(CaseBlockContext ctx);

    T visitNode(CaseClausesContext ctx);

    T visitNode(CaseClauseContext ctx);

    T visitNode(DefaultClauseContext ctx);

    T visitNode(LabelledStatementContext ctx);

    T visitNode(ThrowStatementContext ctx);

    T visitNode(TryStatementContext ctx);

    T visitNode(CatchProductionContext ctx);

    T visitNode(FinallyProductionContext ctx);

    T visitNode(DebuggerStatementContext ctx);

    T visitNode(FunctionDeclarationContext ctx);

    T visitNode(ClassDeclarationContext ctx);

    T visitNode(ClassTailContext ctx);

    T visitNode(ClassElementContext ctx);

    T visitNode(MethodDefinitionContext ctx);

    T visitNode(GeneratorMethodContext ctx);

    T visitNode(FormalParameterListContext ctx);

    T visitNode(FormalParameterArgContext ctx);

    T visitNode(LastFormalParameterArgContext ctx);

    T visitNode(FunctionBodyContext ctx);

    T visitNode(SourceElementsContext ctx);

    T visitNode(ArrayLiteralContext ctx);

    T visitNode(ElementListContext ctx);

    T visitNode(LastElementContext ctx);

    /**
     * Returning a built object from here requires the visitor to gather property results itself,
     * because the default child walk returns only the last one.
     */
    T visitNode(ObjectLiteralContext ctx);

    T visitNode(PropertyExpressionAssignmentContext ctx);

    T visitNode(ComputedPropertyExpressionAssignmentContext ctx);

    T visitNode(PropertyGetterContext ctx);

    T visitNode(PropertySetterContext ctx);

    T visitNode(MethodPropertyContext ctx);

    T visitNode(PropertyShorthandContext ctx);

    T visitNode(PropertyNameContext ctx);

    T visitNode(ArgumentsContext ctx);

    T visitNode(LastArgumentContext ctx);

    T visitNode(ExprListContext ctx);

    T visitNode(BitAndExpressionContext ctx);

    T visitNode(ClassExpressionContext ctx);

    T visitNode(BitShiftExpressionContext ctx);

    T visitNode(PostDecreaseExpressionContext ctx);

    T visitNode(ObjectLiteralExpressionContext ctx);

    T visitNode(SumExprContext ctx);

    T visitNode(RelationalExpressionContext ctx);

    T visitNode(DeleteExpressionContext ctx);

    T visitNode(PreIncrementExpressionContext ctx);

    /**
     * ArgumentsExpressionContext is also one of the ancestors ExpressionScanner.matchesAncestors
     * lets pass.
     */
    T visitNode(ArgumentsExpressionContext ctx);

    T visitNode(BitXOrExpressionContext ctx);

    T visitNode(BitNotExpressionContext ctx);

    T visitNode(UnaryMinusContext ctx);

    T visitNode(AssignmentExpressionContext ctx);

    T visitNode(NotContext ctx);

    T visitNode(BitOrExpressionContext ctx);

    T visitNode(ProductExprContext ctx);

    T visitNode(LogicalAndExpressionContext ctx);

    T visitNode(LogicalOrExpressionContext ctx);

    T visitNode(InstanceofExpressionContext ctx);

    T visitNode(ParenthesizedExpressionContext ctx);

    T visitNode(InExpressionContext ctx);

    T visitNode(PostIncrementExpressionContext ctx);

    T visitNode(NewExpressionContext ctx);

    T visitNode(LiteralExpressionContext ctx);

    /**
     * A chain of member accesses visits nested MemberDotExpressionContext nodes through this same
     * overload, outer first.
     */
    T visitNode(MemberDotExpressionContext ctx);

    T visitNode(MemberIndexExpressionContext ctx);

    T visitNode(IdentifierExpressionContext ctx);

    T visitNode(ArrayLiteralExpressionContext ctx);

    T visitNode(VoidExpressionContext ctx);

    T visitNode(ArrowFunctionParametersContext ctx);

    T visitNode(ArrowFunctionBodyContext ctx);

    T visitNode(AssignmentOperatorContext ctx);

    /**
     * When a literal has only token children, the default walk returns visitTerminal's result for
     * the last one.
     */
    T visitNode(LiteralContext ctx);

    T visitNode(NumericLiteralContext ctx);

    T visitNode(IdentifierNameContext ctx);

    T visitNode(ReservedWordContext ctx);

    T visitNode(KeywordContext ctx);

    T visitNode(GetterContext ctx);

    T visitNode(SetterContext ctx);

    T visitNode(EosContext ctx);

    T visitNode(FunctionExpressionContext ctx);

    T visitNode(PreDecreaseExpressionContext ctx);

    T visitNode(EqualityExpressionContext ctx);

    T visitNode(TernaryExpressionContext ctx);

    T visitNode(UnaryPlusExpressionContext ctx);

    T visitNode(SuperExpressionContext ctx);

    T visitNode(ThisExpressionContext ctx);

    T visitNode(TemplateStringExpressionContext ctx);

    T visitNode(TypeofExpressionContext ctx);

    T visitNode(WrappedExprContext ctx);

    T visitNode(ArrowFunctionExpressionContext ctx);

    T visitNode(AssignmentOperatorExpressionContext ctx);

}
