/*
 * Declares listener callbacks for the parser's node types as enter and exit pairs, overloaded on
 * enterNode and exitNode, except the expression-statement pair. Because it extends ANTLR's
 * ParseTreeListener, a concrete implementation must also supply visitTerminal, visitErrorNode,
 * enterEveryRule and exitEveryRule. ParseTreeWalker works depth-first, so a node's enter call
 * precedes those of its descendants and its exit call follows all of theirs.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * No method here has a default body, so a concrete implementer has to write every pair, even for
 * node kinds it ignores.
 */
public interface NodeListener extends ParseTreeListener {

    /**
     * For a program whose statement holds a block, calls nest as enter Program, enter Statement,
     * enter Block, exit Block, exit Statement, exit Program.
     */
    void enterNode(ProgramContext node);

    void exitNode(ProgramContext node);

    void enterNode(SourceElementContext node);

    void exitNode(SourceElementContext node);

    /**
     * A node's exit callback runs only after every descendant's exit has run. State pushed on
     * enter can therefore be popped on exit in stack order.
     */
    void enterNode(StatementContext node);

    void exitNode(StatementContext node);

    void enterNode(BlockContext node);

    void exitNode(BlockContext node);

    void enterNode(StatementListContext node);

    void exitNode(StatementListContext node);

    void enterNode(VariableStatementContext node);

    void exitNode(VariableStatementContext node);

    void enterNode(VariableDeclarationListContext node);

    void exitNode(VariableDeclarationListContext node);

    void enterNode(VariableDeclarationContext node);

    void exitNode(VariableDeclarationContext node);

    void enterNode(EmptyStatementContext node);

    void exitNode(EmptyStatementContext node);

    /**
     * This pair uses distinct names, so an implementer overriding enterNode never receives
     * ExpressionStatementContext. ExpressionScanner overrides this pair to start its nested walk.
     */
    void enterStatement(ExpressionStatementContext node);

    /**
     * Called after the whole statement subtree has been walked, including nested expression nodes
     * that received their own enterNode and exitNode.
     */
    void exitStatement(ExpressionStatementContext node);

    /**
     * The overload is chosen at compile time from the caller's static argument type. A caller must
     * hold the exact context type to reach the intended method.
     */
    void enterNode(IfStatementContext node);

    void exitNode(IfStatementContext node);

    void enterNode(DoStatementContext node);

    void exitNode(DoStatementContext node);

    void enterNode(WhileStatementContext node);

    void exitNode(WhileStatementContext node);

    /**
     * Each loop form has its own pair. A listener that treats every loop alike must repeat the
     * same logic in each of them.
     */
    void enterNode(ForStatementContext node);

    void exitNode(ForStatementContext node);

    void enterNode(ForVarStatementContext node);

    void exitNode(ForVarStatementContext node);

    void enterNode(ForInStatementContext node);

    void exitNode(ForInStatementContext node);

    void enterNode(ForVarInStatementContext node);

    void exitNode(ForVarInStatementContext node);

    void enterNode(VarModifierContext node);

    void exitNode(VarModifierContext node);

    void enterNode(ContinueStatementContext node);

    void exitNode(ContinueStatementContext node);

    void enterNode(BreakStatementContext node);

    void exitNode(BreakStatementContext node);

    void enterNode(ReturnStatementContext node);

    void exitNode(ReturnStatementContext node);

    void enterNode(WithStatementContext node);

    void exitNode(WithStatementContext node);

    void enterNode(SwitchStatementContext node);

    void exitNode(SwitchStatementContext node);

    /**
     * Callbacks for case clause lists and clauses nested below this node fire between its enter
     * and its exit.
     */
    void enterNode(CaseBlockContext node);

    void exitNode(CaseBlockContext node);

    void enterNode(CaseClausesContext node);

    void exitNode(CaseClausesContext node);

    void enterNode(CaseClauseContext node);

    void exitNode(CaseClauseContext node);

    void enterNode(DefaultClauseContext node);

    void exitNode(DefaultClauseContext node);

    void enterNode(LabelledStatementContext node);

    void exitNode(LabelledStatementContext node);

    void enterNode(ThrowStatementContext node);

    void exitNode(ThrowStatementContext node);

    /**
     * Catch and finally callbacks fire between this pair whenever those nodes sit below the try
     * node.
     */
    void enterNode(TryStatementContext node);

    void exitNode(TryStatementContext node);

    void enterNode(CatchProductionContext node);

    void exitNode(CatchProductionContext node);

    void enterNode(FinallyProductionContext node);

    void exitNode(FinallyProductionContext node);

    void enterNode(DebuggerStatementContext node);

    void exitNode(DebuggerStatementContext node);

    /**
     * Function declaration callbacks bracket everything inside the function. A listener can count
     * enclosing functions by incrementing here and decrementing in exitNode.
     */
    void enterNode(FunctionDeclarationContext node);

    void exitNode(FunctionDeclarationContext node);

    void enterNode(ClassDeclarationContext node);

    void exitNode(ClassDeclarationContext node);

    void enterNode(ClassTailContext node);

    void exitNode(ClassTailContext node);

    void enterNode(ClassElementContext node);

    void exitNode(ClassElementContext node);

    void enterNode(MethodDefinitionContext node);

    void exitNode(MethodDefinitionContext node);

    void enterNode(GeneratorMethodContext node);

    void exitNode(GeneratorMethodContext node);

    void enterNode(FormalParameterListContext node);

    void exitNode(FormalParameterListContext node);

    void enterNode(FormalParameterArgContext node);

    void exitNode(FormalParameterArgContext node);

    void enterNode(LastFormalParameterArgContext node);

    void exitNode(LastFormalParameterArgContext node);

    void enterNode(FunctionBodyContext node);

    void exitNode(FunctionBodyContext node);

    void enterNode(SourceElementsContext node);

    void exitNode(SourceElementsContext node);

    /**
     * Array literal callbacks surround those of any ElementListContext and LastElementContext
     * among its descendants.
     */
    void enterNode(ArrayLiteralContext node);

    void exitNode(ArrayLiteralContext node);

    void enterNode(ElementListContext node);

    void exitNode(ElementListContext node);

    void enterNode(LastElementContext node);

    void exitNode(LastElementContext node);

    /**
     * The object literal's enter and exit frame the callbacks of its property parts, including the
     * PropertyExpressionAssignmentContext nodes that ParseTreeUtils reads.
     */
    void enterNode(ObjectLiteralContext node);

    void exitNode(ObjectLiteralContext node);

    void enterNode(PropertyExpressionAssignmentContext node);

    void exitNode(PropertyExpressionAssignmentContext node);

    void enterNode(ComputedPropertyExpressionAssignmentContext node);

    void exitNode(ComputedPropertyExpressionAssignmentContext node);

    void enterNode(PropertyGetterContext node);

    void exitNode(PropertyGetterContext node);

    void enterNode(PropertySetterContext node);

    void exitNode(PropertySetterContext node);

    void enterNode(MethodPropertyContext node);

    void exitNode(MethodPropertyContext node);

    void enterNode(PropertyShorthandContext node);

    void exitNode(PropertyShorthandContext node);

    void enterNode(PropertyNameContext node);

    void exitNode(PropertyNameContext node);

    /**
     * Argument list callbacks fire inside those of an enclosing ArgumentsExpressionContext when
     * the list sits below one.
     */
    void enterNode(ArgumentsContext node);

    void exitNode(ArgumentsContext node);

    void enterNode(LastArgumentContext node);

    void exitNode(LastArgumentContext node);

    void enterNode(ExprListContext node);

    void exitNode(ExprListContext node);

    /**
     * Expression callbacks start here. Nested operands fire their own pairs between this node's
     * enter and exit.
     */
    void enterNode(BitAndExpressionContext node);

    void exitNode(BitAndExpressionContext node);

    void enterNode(ClassExpressionContext node);

    void exitNode(ClassExpressionContext node);

    void enterNode(BitShiftExpressionContext node);

    void exitNode(BitShiftExpressionContext node);

    void enterNode(PostDecreaseExpressionContext node);

    void exitNode(PostDecreaseExpressionContext node);

    void enterNode(ObjectLiteralExpressionContext node);

    void exitNode(ObjectLiteralExpressionContext node);

    void enterNode(SumExprContext node);

    void exitNode(SumExprContext node);

    void enterNode(RelationalExpressionContext node);

    void exitNode(RelationalExpressionContext node);

    void enterNode(DeleteExpressionContext node);

    void exitNode(DeleteExpressionContext node);

    void enterNode(PreIncrementExpressionContext node);

    void exitNode(PreIncrementExpressionContext node);

    /**
     * ArgumentsExpressionContext is one of the ancestor kinds that
     * ExpressionScanner.matchesAncestors steps past while climbing.
     */
    void enterNode(ArgumentsExpressionContext node);

    void exitNode(ArgumentsExpressionContext node);

    void enterNode(BitXOrExpressionContext node);

    void exitNode(BitXOrExpressionContext node);

    void enterNode(BitNotExpressionContext node);

    void exitNode(BitNotExpressionContext node);

    void enterNode(UnaryMinusContext node);

    void exitNode(UnaryMinusContext node);

    void enterNode(AssignmentExpressionContext node);

    void exitNode(AssignmentExpressionContext node);

    void enterNode(NotContext node);

    void exitNode(NotContext node);

    void enterNode(BitOrExpressionContext node);

    void exitNode(BitOrExpressionContext node);

    void enterNode(ProductExprContext node);

    void exitNode(ProductExprContext node);

    void enterNode(LogicalAndExpressionContext node);

    void exitNode(LogicalAndExpressionContext node);

    void enterNode(LogicalOrExpressionContext node);

    void exitNode(LogicalOrExpressionContext node);

    void enterNode(InstanceofExpressionContext node);

    void exitNode(InstanceofExpressionContext node);

    void enterNode(ParenthesizedExpressionContext node);

    void exitNode(ParenthesizedExpressionContext node);

    void enterNode(InExpressionContext node);

    void exitNode(InExpressionContext node);

    void enterNode(PostIncrementExpressionContext node);

    void exitNode(PostIncrementExpressionContext node);

    void enterNode(NewExpressionContext node);

    void exitNode(NewExpressionContext node);

    void enterNode(LiteralExpressionContext node);

    void exitNode(LiteralExpressionContext node);

    /**
     * A member-dot chain produces nested pairs, one per MemberDotExpressionContext, with inner
     * ones entered after outer ones.
     */
    void enterNode(MemberDotExpressionContext node);

    void exitNode(MemberDotExpressionContext node);

    void enterNode(MemberIndexExpressionContext node);

    void exitNode(MemberIndexExpressionContext node);

    void enterNode(IdentifierExpressionContext node);

    void exitNode(IdentifierExpressionContext node);

    void enterNode(ArrayLiteralExpressionContext node);

    void exitNode(ArrayLiteralExpressionContext node);

    void enterNode(VoidExpressionContext node);

    void exitNode(VoidExpressionContext node);

    void enterNode(ArrowFunctionParametersContext node);

    void exitNode(ArrowFunctionParametersContext node);

    void enterNode(ArrowFunctionBodyContext node);

    void exitNode(ArrowFunctionBodyContext node);

    void enterNode(AssignmentOperatorContext node);

    void exitNode(AssignmentOperatorContext node);

    /**
     * Literal callbacks fire for the node itself. Its token children reach the listener only
     * through visitTerminal.
     */
    void enterNode(LiteralContext node);

    void exitNode(LiteralContext node);

    void enterNode(NumericLiteralContext node);

    void exitNode(NumericLiteralContext node);

    void enterNode(IdentifierNameContext node);

    void exitNode(IdentifierNameContext node);

    void enterNode(ReservedWordContext node);

    void exitNode(ReservedWordContext node);

    void enterNode(KeywordContext node);

    void exitNode(KeywordContext node);

    void enterNode(GetterContext node);

    void exitNode(GetterContext node);

    void enterNode(SetterContext node);

    void exitNode(SetterContext node);

    void enterNode(EosContext node);

    void exitNode(EosContext node);

    void enterNode(FunctionExpressionContext node);

    void exitNode(FunctionExpressionContext node);

    void enterNode(PreDecreaseExpressionContext node);

    void exitNode(PreDecreaseExpressionContext node);

    void enterNode(EqualityExpressionContext node);

    void exitNode(EqualityExpressionContext node);

    void enterNode(TernaryExpressionContext node);

    void exitNode(TernaryExpressionContext node);

    void enterNode(UnaryPlusExpressionContext node);

    void exitNode(UnaryPlusExpressionContext node);

    void enterNode(SuperExpressionContext node);

    void exitNode(SuperExpressionContext node);

    void enterNode(ThisExpressionContext node);

    void exitNode(ThisExpressionContext node);

    void enterNode(TemplateStringExpressionContext node);

    void exitNode(TemplateStringExpressionContext node);

    void enterNode(TypeofExpressionContext node);

    void exitNode(TypeofExpressionContext node);

    void enterNode(WrappedExprContext node);

    void exitNode(WrappedExprContext node);

    void enterNode(ArrowFunctionExpressionContext node);

    void exitNode(ArrowFunctionExpressionContext node);

    /**
     * As with every pair here, a listener that needs no action for this node must still supply
     * empty bodies.
     */
    void enterNode(AssignmentOperatorExpressionContext node);

    void exitNode(AssignmentOperatorExpressionContext node);

}
