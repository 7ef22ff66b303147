package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor contract with one visitNode overload per node type; the overload is picked by the static
 * type of the argument, so a value held as a plain ParseTree reaches none of these and has to be
 * dispatched some other way.
 */
public interface NodeVisitor<T> extends ParseTreeVisitor<T> {

    /**
     * Any new overload added here also has to be added to DefaultNodeVisitor, or that class stops
     * compiling.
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
     * PrimaryContext appears here as an ordinary visitNode overload, unlike the listener, which
     * gives it its own enterStatement and exitStatement names.
     */
    T visitNode(PrimaryContext ctx);

    T visitNode(IfStatementContext ctx);

    T visitNode(AssignContext ctx);

    T visitNode(BinaryOpContext ctx);

    T visitNode(ListAssignContext ctx);

    T visitNode(ParenthesizedExprContext ctx);

    T visitNode(AssignDeclContext ctx);

    T visitNode(MemberAssignContext ctx);

    T visitNode(TerminalListContext ctx);

    T visitNode(ReturnContext ctx);

    T visitNode(OptionContext ctx);

    T visitNode(ComparisonContext ctx);

    T visitNode(WithStatementContext ctx);

    T visitNode(AssignmentContext ctx);

    T visitNode(CaseBlockContext ctx);

    T visitNode(ReadOnlyProvider ctx);

    T visitNode(CaseClauseContext ctx);

    T visitNode(DefaultClauseContext ctx);

    T visitNode(LabelledStatementContext ctx);

    T visitNode(FilterContext ctx);

    T visitNode(ProjectionContext ctx);

    T visitNode(CatchProductionContext ctx);

    T visitNode(ImportContext ctx);

    T visitNode(BreakContext ctx);

    T visitNode(QualifiedTypeContext ctx);

    T visitNode(CallContext ctx);

    T visitNode(ArgListContext ctx);

    T visitNode(ArgContext ctx);

    T visitNode(MethodDefinitionContext ctx);

    T visitNode(TypedNameContext ctx);

    T visitNode(ParamListContext ctx);

    T visitNode(ParamDeclContext ctx);

    T visitNode(IdentifierContext ctx);

    T visitNode(TypeNameContext ctx);

    T visitNode(SourceElementsContext ctx);

    T visitNode(ArrayLiteralRuleContext ctx);

    T visitNode(FunctionContext ctx);

    T visitNode(StringContext ctx);

    T visitNode(PrimaryListContext ctx);

    T visitNode(PropertyExpressionAssignmentContext ctx);

    T visitNode(ChainContext ctx);

    T visitNode(DeclAltContext ctx);

    T visitNode(CallExpressionContext ctx);

    T visitNode(PrimaryAltContext ctx);

    T visitNode(KeywordExpressionContext ctx);

    T visitNode(DeclarationContext ctx);

    T visitNode(ArgumentListContext ctx);

    T visitNode(NumberContext ctx);

    T visitNode(ExprListContext ctx);

    T visitNode(BitAndExpressionContext ctx);

    T visitNode(CaseClauseListContext ctx);

    T visitNode(CommaListContext ctx);

    T visitNode(SuffixContext ctx);

    T visitNode(ObjectLiteralExpressionContext ctx);

    T visitNode(SumExprContext ctx);

    T visitNode(SemicolonListContext ctx);

    T visitNode(GroupContext ctx);

    T visitNode(PrefixContext ctx);

    T visitNode(ArgumentsExpressionContext ctx);

    T visitNode(BitXOrExpressionContext ctx);

    T visitNode(QuotedExprContext ctx);

    T visitNode(UnaryMinusContext ctx);

    T visitNode(AssignmentNode ctx);

    T visitNode(NotContext ctx);

    T visitNode(BitOrExpressionContext ctx);

    T visitNode(ProductExprContext ctx);

    T visitNode(LogicalAndExpressionContext ctx);

    T visitNode(NegateContext ctx);

    T visitNode(InstanceofExpressionContext ctx);

    T visitNode(ParenthesizedExpressionContext ctx);

    T visitNode(ComparisonView ctx);

    T visitNode(PostfixContext ctx);

    T visitNode(NewExpressionContext ctx);

    T visitNode(ModifiedExprContext ctx);

    T visitNode(TypedExprContext ctx);

    T visitNode(CastContext ctx);

    T visitNode(NameAltContext ctx);

    T visitNode(ArrayLiteralContext ctx);

    T visitNode(UnaryPrefixContext ctx);

    T visitNode(FactorContext ctx);

    T visitNode(TermContext ctx);

    T visitNode(EmptyContext ctx);

    T visitNode(LiteralContext ctx);

    T visitNode(NumericLiteralContext ctx);

    T visitNode(ValueContext ctx);

    T visitNode(BracketedSubscriptContext ctx);

    T visitNode(OperatorContext ctx);

    T visitNode(ModifierContext ctx);

    T visitNode(BodyContext ctx);

    T visitNode(SymbolContext ctx);

    T visitNode(QualifiedTypeAltContext ctx);

    T visitNode(CastExpressionContext ctx);

    T visitNode(ChainedExpressionContext ctx);

    T visitNode(CompoundExpressionContext ctx);

    T visitNode(GroupExpressionContext ctx);

    T visitNode(NegatedExpressionContext ctx);

    T visitNode(NullCheckExpressionContext ctx);

    T visitNode(TemplateStringExpressionContext ctx);

    T visitNode(UnaryExpressionContext ctx);

    T visitNode(WrappedExprContext ctx);

    T visitNode(ArrowFunctionExpressionContext ctx);

    T visitNode(AssignmentOperatorExpressionContext ctx);

}
