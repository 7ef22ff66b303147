package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener contract with one enter and one exit hook per node type; every implementer has to
 * provide all of them, because there are no default bodies.
 */
public interface NodeListener extends ParseTreeListener {

    void enterNode(ProgramContext node);

    void exitNode(ProgramContext node);

    void enterNode(SourceElementContext node);

    void exitNode(SourceElementContext node);

    void enterNode(SourceElementsContext node);

    void exitNode(SourceElementsContext node);

    void enterNode(ImportSpecContext node);

    void exitNode(ImportSpecContext node);

    void enterNode(BodyContext2 node);

    void exitNode(BodyContext2 node);

    void enterNode(BlockContext2 node);

    void exitNode(BlockContext2 node);

    void enterNode(StatementListContext2 node);

    void exitNode(StatementListContext2 node);

    void enterNode(StatementContext2 node);

    void exitNode(StatementContext2 node);

    void enterNode(NullContext node);

    void exitNode(NullContext node);

    /**
     * Statements use their own method names instead of the enterNode and exitNode overloads;
     * ExpressionScanner overrides these two to track nesting depth.
     */
    void enterStatement(StatementNode node);

    void exitStatement(StatementNode node);

    void enterNode(CallContext2 node);

    void exitNode(CallContext2 node);

    void enterNode(AssignContext node);

    void exitNode(AssignContext node);

    void enterNode(BinaryOpContext node);

    void exitNode(BinaryOpContext node);

    void enterNode(ListAssignContext node);

    void exitNode(ListAssignContext node);

    void enterNode(ParenthesizedExprContext node);

    void exitNode(ParenthesizedExprContext node);

    void enterNode(AssignDeclContext node);

    void exitNode(AssignDeclContext node);

    void enterNode(MemberAssignContext node);

    void exitNode(MemberAssignContext node);

    void enterNode(TerminalListContext node);

    void exitNode(TerminalListContext node);

    void enterNode(ReturnContext node);

    void exitNode(ReturnContext node);

    void enterNode(VariableStatementContext node);

    void exitNode(VariableStatementContext node);

    void enterNode(VariableListContext node);

    void exitNode(VariableListContext node);

    void enterNode(AssignContext3 node);

    void exitNode(AssignContext3 node);

    void enterNode(VariableDeclarationContext node);

    void exitNode(VariableDeclarationContext node);

    void enterNode(InitialiserContext node);

    void exitNode(InitialiserContext node);

    void enterNode(ReadOnlyProvider node);

    void exitNode(ReadOnlyProvider node);

    void enterNode(EmptyStatementContext node);

    void exitNode(EmptyStatementContext node);

    void enterNode(ThrowContext node);

    void exitNode(ThrowContext node);

    void enterNode(ReturnContext2 node);

    void exitNode(ReturnContext2 node);

    void enterNode(IfStatementContext node);

    void exitNode(IfStatementContext node);

    void enterNode(IterationStatementContext node);

    void exitNode(IterationStatementContext node);

    void enterNode(ContinueStatementContext node);

    void exitNode(ContinueStatementContext node);

    void enterNode(ImportContext node);

    void exitNode(ImportContext node);

    void enterNode(BreakContext node);

    void exitNode(BreakContext node);

    void enterNode(QualifiedTypeContext node);

    void exitNode(QualifiedTypeContext node);

    void enterNode(CallContext node);

    void exitNode(CallContext node);

    void enterNode(ArgListContext node);

    void exitNode(ArgListContext node);

    void enterNode(ArgContext node);

    void exitNode(ArgContext node);

    void enterNode(StatementContext node);

    void exitNode(StatementContext node);

    void enterNode(TypedNameContext node);

    void exitNode(TypedNameContext node);

    void enterNode(ParamListContext node);

    void exitNode(ParamListContext node);

    void enterNode(ParamDeclContext node);

    void exitNode(ParamDeclContext node);

    void enterNode(IdentifierContext node);

    void exitNode(IdentifierContext node);

    void enterNode(TypeNameContext node);

    void exitNode(TypeNameContext node);

    void enterNode(StatementListContext node);

    void exitNode(StatementListContext node);

    void enterNode(DeclarationContext2 node);

    void exitNode(DeclarationContext2 node);

    void enterNode(FunctionContext node);

    void exitNode(FunctionContext node);

    void enterNode(StringContext node);

    void exitNode(StringContext node);

    void enterNode(PrimaryListContext node);

    void exitNode(PrimaryListContext node);

    void enterNode(AssignContext2 node);

    void exitNode(AssignContext2 node);

    void enterNode(ChainContext node);

    void exitNode(ChainContext node);

    void enterNode(DeclAltContext node);

    void exitNode(DeclAltContext node);

    void enterNode(WithStatementContext node);

    void exitNode(WithStatementContext node);

    void enterNode(PrimaryAltContext node);

    void exitNode(PrimaryAltContext node);

    void enterNode(SwitchStatementContext node);

    void exitNode(SwitchStatementContext node);

    void enterNode(DeclarationContext node);

    void exitNode(DeclarationContext node);

    void enterNode(ArgumentListContext node);

    void exitNode(ArgumentListContext node);

    void enterNode(NumberContext node);

    void exitNode(NumberContext node);

    void enterNode(ExprListContext node);

    void exitNode(ExprListContext node);

    void enterNode(CaseBlockContext node);

    void exitNode(CaseBlockContext node);

    void enterNode(CaseClauseListContext node);

    void exitNode(CaseClauseListContext node);

    void enterNode(CommaListContext node);

    void exitNode(CommaListContext node);

    void enterNode(SuffixContext node);

    void exitNode(SuffixContext node);

    void enterNode(BlockContext node);

    void exitNode(BlockContext node);

    void enterNode(SumExprContext node);

    void exitNode(SumExprContext node);

    void enterNode(SemicolonListContext node);

    void exitNode(SemicolonListContext node);

    void enterNode(GroupContext node);

    void exitNode(GroupContext node);

    void enterNode(PrefixContext node);

    void exitNode(PrefixContext node);

    void enterNode(CallContext4 node);

    void exitNode(CallContext4 node);

    void enterNode(CaseClauseContext node);

    void exitNode(CaseClauseContext node);

    void enterNode(QuotedExprContext node);

    void exitNode(QuotedExprContext node);

    void enterNode(UnaryMinusContext node);

    void exitNode(UnaryMinusContext node);

    void enterNode(AssignmentNode node);

    void exitNode(AssignmentNode node);

    void enterNode(NotContext node);

    void exitNode(NotContext node);

    void enterNode(DefaultClauseContext node);

    void exitNode(DefaultClauseContext node);

    void enterNode(ProductExprContext node);

    void exitNode(ProductExprContext node);

    void enterNode(LabelledStatementContext node);

    void exitNode(LabelledStatementContext node);

    void enterNode(NegateContext node);

    void exitNode(NegateContext node);

    void enterNode(TryStatementContext node);

    void exitNode(TryStatementContext node);

    void enterNode(ListContext node);

    void exitNode(ListContext node);

    void enterNode(CatchContext node);

    void exitNode(CatchContext node);

    void enterNode(FinallyContext node);

    void exitNode(FinallyContext node);

    void enterNode(ChainContext2 node);

    void exitNode(ChainContext2 node);

    void enterNode(DebuggerStatementContext node);

    void exitNode(DebuggerStatementContext node);

    void enterNode(NegateContext2 node);

    void exitNode(NegateContext2 node);

    void enterNode(ComparisonView node);

    void exitNode(ComparisonView node);

    void enterNode(FunctionDeclarationContext node);

    void exitNode(FunctionDeclarationContext node);

    void enterNode(PostfixContext node);

    void exitNode(PostfixContext node);

    void enterNode(FormalParameterListContext node);

    void exitNode(FormalParameterListContext node);

    void enterNode(CallContext3 node);

    void exitNode(CallContext3 node);

    void enterNode(ModifiedExprContext node);

    void exitNode(ModifiedExprContext node);

    void enterNode(FunctionExpressionContext node);

    void exitNode(FunctionExpressionContext node);

    void enterNode(TypedExprContext node);

    void exitNode(TypedExprContext node);

    void enterNode(PropertyNameContext node);

    void exitNode(PropertyNameContext node);

    void enterNode(CastContext node);

    void exitNode(CastContext node);

    void enterNode(NameAltContext node);

    void exitNode(NameAltContext node);

    void enterNode(ElementListContext node);

    void exitNode(ElementListContext node);

    void enterNode(ElisionContext node);

    void exitNode(ElisionContext node);

    void enterNode(ArrayLiteralContext node);

    void exitNode(ArrayLiteralContext node);

    void enterNode(UnaryPrefixContext node);

    void exitNode(UnaryPrefixContext node);

    void enterNode(ObjectLiteralContext node);

    void exitNode(ObjectLiteralContext node);

    void enterNode(ArgumentsContext node);

    void exitNode(ArgumentsContext node);

    void enterNode(ExpressionSequenceContext node);

    void exitNode(ExpressionSequenceContext node);

    void enterNode(ModifierContext2 node);

    void exitNode(ModifierContext2 node);

    void enterNode(OperatorContext2 node);

    void exitNode(OperatorContext2 node);

    void enterNode(ValueContext node);

    void exitNode(ValueContext node);

    void enterNode(AssignmentOperatorContext node);

    void exitNode(AssignmentOperatorContext node);

    void enterNode(OperatorContext node);

    void exitNode(OperatorContext node);

    void enterNode(ModifierContext node);

    void exitNode(ModifierContext node);

    void enterNode(BodyContext node);

    void exitNode(BodyContext node);

    void enterNode(SymbolContext node);

    void exitNode(SymbolContext node);

}
