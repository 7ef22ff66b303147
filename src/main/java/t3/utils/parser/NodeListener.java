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
     * Statements use their own method names instead of the enterNode and exitNode overloads;
     * ExpressionScanner overrides these two to track nesting depth.
     */
    void enterStatement(PrimaryContext node);

    void exitStatement(PrimaryContext node);

    void enterNode(IfStatementContext node);

    void exitNode(IfStatementContext node);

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

    void enterNode(OptionContext node);

    void exitNode(OptionContext node);

    void enterNode(ComparisonContext node);

    void exitNode(ComparisonContext node);

    void enterNode(WithStatementContext node);

    void exitNode(WithStatementContext node);

    void enterNode(AssignmentContext node);

    void exitNode(AssignmentContext node);

    void enterNode(CaseBlockContext node);

    void exitNode(CaseBlockContext node);

    void enterNode(ReadOnlyProvider node);

    void exitNode(ReadOnlyProvider node);

    void enterNode(CaseClauseContext node);

    void exitNode(CaseClauseContext node);

    void enterNode(DefaultClauseContext node);

    void exitNode(DefaultClauseContext node);

    void enterNode(LabelledStatementContext node);

    void exitNode(LabelledStatementContext node);

    void enterNode(FilterContext node);

    void exitNode(FilterContext node);

    void enterNode(ProjectionContext node);

    void exitNode(ProjectionContext node);

    void enterNode(CatchProductionContext node);

    void exitNode(CatchProductionContext node);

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

    void enterNode(MethodDefinitionContext node);

    void exitNode(MethodDefinitionContext node);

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

    void enterNode(SourceElementsContext node);

    void exitNode(SourceElementsContext node);

    void enterNode(ArrayLiteralRuleContext node);

    void exitNode(ArrayLiteralRuleContext node);

    void enterNode(FunctionContext node);

    void exitNode(FunctionContext node);

    void enterNode(StringContext node);

    void exitNode(StringContext node);

    void enterNode(PrimaryListContext node);

    void exitNode(PrimaryListContext node);

    void enterNode(PropertyExpressionAssignmentContext node);

    void exitNode(PropertyExpressionAssignmentContext node);

    void enterNode(ChainContext node);

    void exitNode(ChainContext node);

    void enterNode(DeclAltContext node);

    void exitNode(DeclAltContext node);

    void enterNode(CallExpressionContext node);

    void exitNode(CallExpressionContext node);

    void enterNode(PrimaryAltContext node);

    void exitNode(PrimaryAltContext node);

    void enterNode(KeywordExpressionContext node);

    void exitNode(KeywordExpressionContext node);

    void enterNode(DeclarationContext node);

    void exitNode(DeclarationContext node);

    void enterNode(ArgumentListContext node);

    void exitNode(ArgumentListContext node);

    void enterNode(NumberContext node);

    void exitNode(NumberContext node);

    void enterNode(ExprListContext node);

    void exitNode(ExprListContext node);

    void enterNode(BitAndExpressionContext node);

    void exitNode(BitAndExpressionContext node);

    void enterNode(CaseClauseListContext node);

    void exitNode(CaseClauseListContext node);

    void enterNode(CommaListContext node);

    void exitNode(CommaListContext node);

    void enterNode(SuffixContext node);

    void exitNode(SuffixContext node);

    void enterNode(ObjectLiteralExpressionContext node);

    void exitNode(ObjectLiteralExpressionContext node);

    void enterNode(SumExprContext node);

    void exitNode(SumExprContext node);

    void enterNode(SemicolonListContext node);

    void exitNode(SemicolonListContext node);

    void enterNode(GroupContext node);

    void exitNode(GroupContext node);

    void enterNode(PrefixContext node);

    void exitNode(PrefixContext node);

    void enterNode(ArgumentsExpressionContext node);

    void exitNode(ArgumentsExpressionContext node);

    void enterNode(BitXOrExpressionContext node);

    void exitNode(BitXOrExpressionContext node);

    void enterNode(QuotedExprContext node);

    void exitNode(QuotedExprContext node);

    void enterNode(UnaryMinusContext node);

    void exitNode(UnaryMinusContext node);

    void enterNode(AssignmentNode node);

    void exitNode(AssignmentNode node);

    void enterNode(NotContext node);

    void exitNode(NotContext node);

    void enterNode(BitOrExpressionContext node);

    void exitNode(BitOrExpressionContext node);

    void enterNode(ProductExprContext node);

    void exitNode(ProductExprContext node);

    void enterNode(LogicalAndExpressionContext node);

    void exitNode(LogicalAndExpressionContext node);

    void enterNode(NegateContext node);

    void exitNode(NegateContext node);

    void enterNode(InstanceofExpressionContext node);

    void exitNode(InstanceofExpressionContext node);

    void enterNode(ParenthesizedExpressionContext node);

    void exitNode(ParenthesizedExpressionContext node);

    void enterNode(ComparisonView node);

    void exitNode(ComparisonView node);

    void enterNode(PostfixContext node);

    void exitNode(PostfixContext node);

    void enterNode(NewExpressionContext node);

    void exitNode(NewExpressionContext node);

    void enterNode(ModifiedExprContext node);

    void exitNode(ModifiedExprContext node);

    void enterNode(TypedExprContext node);

    void exitNode(TypedExprContext node);

    void enterNode(CastContext node);

    void exitNode(CastContext node);

    void enterNode(NameAltContext node);

    void exitNode(NameAltContext node);

    void enterNode(ArrayLiteralContext node);

    void exitNode(ArrayLiteralContext node);

    void enterNode(UnaryPrefixContext node);

    void exitNode(UnaryPrefixContext node);

    void enterNode(FactorContext node);

    void exitNode(FactorContext node);

    void enterNode(TermContext node);

    void exitNode(TermContext node);

    void enterNode(EmptyContext node);

    void exitNode(EmptyContext node);

    void enterNode(LiteralContext node);

    void exitNode(LiteralContext node);

    void enterNode(NumericLiteralContext node);

    void exitNode(NumericLiteralContext node);

    void enterNode(ValueContext node);

    void exitNode(ValueContext node);

    void enterNode(BracketedSubscriptContext node);

    void exitNode(BracketedSubscriptContext node);

    void enterNode(OperatorContext node);

    void exitNode(OperatorContext node);

    void enterNode(ModifierContext node);

    void exitNode(ModifierContext node);

    void enterNode(BodyContext node);

    void exitNode(BodyContext node);

    void enterNode(SymbolContext node);

    void exitNode(SymbolContext node);

    void enterNode(QualifiedTypeAltContext node);

    void exitNode(QualifiedTypeAltContext node);

    void enterNode(CastExpressionContext node);

    void exitNode(CastExpressionContext node);

    void enterNode(ChainedExpressionContext node);

    void exitNode(ChainedExpressionContext node);

    void enterNode(CompoundExpressionContext node);

    void exitNode(CompoundExpressionContext node);

    void enterNode(GroupExpressionContext node);

    void exitNode(GroupExpressionContext node);

    void enterNode(NegatedExpressionContext node);

    void exitNode(NegatedExpressionContext node);

    void enterNode(NullCheckExpressionContext node);

    void exitNode(NullCheckExpressionContext node);

    void enterNode(TemplateStringExpressionContext node);

    void exitNode(TemplateStringExpressionContext node);

    void enterNode(UnaryExpressionContext node);

    void exitNode(UnaryExpressionContext node);

    void enterNode(WrappedExprContext node);

    void exitNode(WrappedExprContext node);

    void enterNode(ArrowFunctionExpressionContext node);

    void exitNode(ArrowFunctionExpressionContext node);

    void enterNode(AssignmentOperatorExpressionContext node);

    void exitNode(AssignmentOperatorExpressionContext node);

}
