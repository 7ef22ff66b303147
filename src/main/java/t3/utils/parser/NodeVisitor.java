package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor contract with one visitNode overload per node type; the overload is picked by the static
 * type of the argument, so a value held as a plain ParseTree reaches none of these and has to be
 * dispatched some other way.
 */
public interface NodeVisitor extends ParseTreeVisitor {

    /**
     * Any new overload added here also has to be added to DefaultNodeVisitor, or that class stops
     * compiling.
     */
    Object visitNode(ProgramContext ctx);

    Object visitNode(SourceElementContext ctx);

    Object visitNode(SourceElementsContext ctx);

    Object visitNode(ImportSpecContext ctx);

    Object visitNode(BodyContext2 ctx);

    Object visitNode(BlockContext2 ctx);

    Object visitNode(StatementListContext2 ctx);

    Object visitNode(StatementContext2 ctx);

    Object visitNode(NullContext ctx);

    /**
     * StatementNode appears here as an ordinary visitNode overload, unlike the listener, which
     * gives it its own enterStatement and exitStatement names.
     */
    Object visitNode(StatementNode ctx);

    Object visitNode(CallContext2 ctx);

    Object visitNode(AssignContext ctx);

    Object visitNode(BinaryOpContext ctx);

    Object visitNode(ListAssignContext ctx);

    Object visitNode(ParenthesizedExprContext ctx);

    Object visitNode(AssignDeclContext ctx);

    Object visitNode(MemberAssignContext ctx);

    Object visitNode(TerminalListContext ctx);

    Object visitNode(ReturnContext ctx);

    Object visitNode(VariableStatementContext ctx);

    Object visitNode(VariableListContext ctx);

    Object visitNode(AssignContext3 ctx);

    Object visitNode(VariableDeclarationContext ctx);

    Object visitNode(InitialiserContext ctx);

    Object visitNode(ReadOnlyProvider ctx);

    Object visitNode(EmptyStatementContext ctx);

    Object visitNode(ThrowContext ctx);

    Object visitNode(ReturnContext2 ctx);

    Object visitNode(IfStatementContext ctx);

    Object visitNode(IterationStatementContext ctx);

    Object visitNode(ContinueStatementContext ctx);

    Object visitNode(ImportContext ctx);

    Object visitNode(BreakContext ctx);

    Object visitNode(QualifiedTypeContext ctx);

    Object visitNode(CallContext ctx);

    Object visitNode(ArgListContext ctx);

    Object visitNode(ArgContext ctx);

    Object visitNode(StatementContext ctx);

    Object visitNode(TypedNameContext ctx);

    Object visitNode(ParamListContext ctx);

    Object visitNode(ParamDeclContext ctx);

    Object visitNode(IdentifierContext ctx);

    Object visitNode(TypeNameContext ctx);

    Object visitNode(StatementListContext ctx);

    Object visitNode(DeclarationContext2 ctx);

    Object visitNode(FunctionContext ctx);

    Object visitNode(StringContext ctx);

    Object visitNode(PrimaryListContext ctx);

    Object visitNode(AssignContext2 ctx);

    Object visitNode(ChainContext ctx);

    Object visitNode(DeclAltContext ctx);

    Object visitNode(WithStatementContext ctx);

    Object visitNode(PrimaryAltContext ctx);

    Object visitNode(SwitchStatementContext ctx);

    Object visitNode(DeclarationContext ctx);

    Object visitNode(ArgumentListContext ctx);

    Object visitNode(NumberContext ctx);

    Object visitNode(ExprListContext ctx);

    Object visitNode(CaseBlockContext ctx);

    Object visitNode(CaseClauseListContext ctx);

    Object visitNode(CommaListContext ctx);

    Object visitNode(SuffixContext ctx);

    Object visitNode(BlockContext ctx);

    Object visitNode(SumExprContext ctx);

    Object visitNode(SemicolonListContext ctx);

    Object visitNode(GroupContext ctx);

    Object visitNode(PrefixContext ctx);

    Object visitNode(CallContext4 ctx);

    Object visitNode(CaseClauseContext ctx);

    Object visitNode(QuotedExprContext ctx);

    Object visitNode(UnaryMinusContext ctx);

    Object visitNode(AssignmentNode ctx);

    Object visitNode(NotContext ctx);

    Object visitNode(DefaultClauseContext ctx);

    Object visitNode(ProductExprContext ctx);

    Object visitNode(LabelledStatementContext ctx);

    Object visitNode(NegateContext ctx);

    Object visitNode(TryStatementContext ctx);

    Object visitNode(ListContext ctx);

    Object visitNode(CatchContext ctx);

    Object visitNode(FinallyContext ctx);

    Object visitNode(ChainContext2 ctx);

    Object visitNode(DebuggerStatementContext ctx);

    Object visitNode(NegateContext2 ctx);

    Object visitNode(ComparisonView ctx);

    Object visitNode(FunctionDeclarationContext ctx);

    Object visitNode(PostfixContext ctx);

    Object visitNode(FormalParameterListContext ctx);

    Object visitNode(CallContext3 ctx);

    Object visitNode(ModifiedExprContext ctx);

    Object visitNode(FunctionExpressionContext ctx);

    Object visitNode(TypedExprContext ctx);

    Object visitNode(PropertyNameContext ctx);

    Object visitNode(CastContext ctx);

    Object visitNode(NameAltContext ctx);

    Object visitNode(ElementListContext ctx);

    Object visitNode(ElisionContext ctx);

    Object visitNode(ArrayLiteralContext ctx);

    Object visitNode(UnaryPrefixContext ctx);

    Object visitNode(ObjectLiteralContext ctx);

    Object visitNode(ArgumentsContext ctx);

    Object visitNode(ExpressionSequenceContext ctx);

    Object visitNode(ModifierContext2 ctx);

    Object visitNode(OperatorContext2 ctx);

    Object visitNode(ValueContext ctx);

    Object visitNode(AssignmentOperatorContext ctx);

    Object visitNode(OperatorContext ctx);

    Object visitNode(ModifierContext ctx);

    Object visitNode(BodyContext ctx);

    Object visitNode(SymbolContext ctx);

}
