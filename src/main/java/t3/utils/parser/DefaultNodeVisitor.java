package t3.utils.parser;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Base visitor whose every overload only descends into the node's children, so a subclass
 * overrides just the node types it cares about and inherits plain traversal for the rest.
 */
public class DefaultNodeVisitor extends AbstractParseTreeVisitor implements NodeVisitor {

    /**
     * Each overload returns whatever visitChildren returns; with the library defaults that is the
     * result for the last child visited, and null for a node with no children.
     */
    @Override
    public Object visitNode(ProgramContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SourceElementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(StatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BlockContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(StatementListContext ctx) {
        return visitChildren(ctx);
    }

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

    @Override
    public Object visitNode(EmptyStatementContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * PrimaryContext gets the same child traversal here, even though listeners see it through
     * enterStatement and exitStatement rather than enterNode and exitNode.
     */
    @Override
    public Object visitNode(PrimaryContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(IfStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(AssignContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BinaryOpContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ListAssignContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ParenthesizedExprContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(AssignDeclContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(MemberAssignContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TerminalListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ReturnContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(OptionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ComparisonContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(WithStatementContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(AssignmentContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CaseBlockContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * ReadOnlyProvider is handed to visitChildren just like the context types, so it has to be a
     * parse tree node that visitChildren accepts.
     */
    @Override
    public Object visitNode(ReadOnlyProvider ctx) {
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
    public Object visitNode(FilterContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ProjectionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CatchProductionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ImportContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BreakContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(QualifiedTypeContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CallContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArgListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArgContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(MethodDefinitionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TypedNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ParamListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ParamDeclContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(IdentifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TypeNameContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SourceElementsContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArrayLiteralRuleContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(FunctionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(StringContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PrimaryListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PropertyExpressionAssignmentContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ChainContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(DeclAltContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CallExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PrimaryAltContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(KeywordExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(DeclarationContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArgumentListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NumberContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ExprListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BitAndExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CaseClauseListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CommaListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SuffixContext ctx) {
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
    public Object visitNode(SemicolonListContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(GroupContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PrefixContext ctx) {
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
    public Object visitNode(QuotedExprContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(UnaryMinusContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(AssignmentNode ctx) {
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
    public Object visitNode(NegateContext ctx) {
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
     * ComparisonView is also passed to visitChildren, so it too must be a parse tree node.
     */
    @Override
    public Object visitNode(ComparisonView ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(PostfixContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NewExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ModifiedExprContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TypedExprContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CastContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NameAltContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArrayLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(UnaryPrefixContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(FactorContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TermContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(EmptyContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(LiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NumericLiteralContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ValueContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BracketedSubscriptContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(OperatorContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ModifierContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(BodyContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(SymbolContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(QualifiedTypeAltContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CastExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ChainedExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(CompoundExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(GroupExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NegatedExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(NullCheckExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(TemplateStringExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(UnaryExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(WrappedExprContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(ArrowFunctionExpressionContext ctx) {
        return visitChildren(ctx);
    }

    @Override
    public Object visitNode(AssignmentOperatorExpressionContext ctx) {
        return visitChildren(ctx);
    }

}
