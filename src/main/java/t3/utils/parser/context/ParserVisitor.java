package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor for the parse tree of this grammar: one visit method per rule context.
 */
public interface ParserVisitor extends ParseTreeVisitor{
	/**
	 * Each context's accept calls the overload for its own class. A visitor that is not a
	 * ParserVisitor falls back to visitChildren, so these methods run only for implementers of
	 * this interface.
	 */
	Object visit(ProgramContext CTX);
	Object visit(StatementItemContext CTX);
	Object visit(ProgramContext2 CTX);

	Object visit(StatementListContext CTX);
	Object visit(ExpressionContext CTX);
	Object visit(StatementContext3 CTX);
	Object visit(ExprContext CTX);
	Object visit(IfContext CTX);
	Object visit(WhileContext CTX);
	Object visit(ReturnContext3 CTX);
	Object visit(LimitClause CTX);
	Object visit(SwitchBlockContext CTX);
	Object visit(FunctionDeclContext CTX);
	Object visit(ClassDeclContext CTX);
	Object visit(BlockContext5 CTX);
	Object visit(ImportContext CTX);
	Object visit(TypeDeclContext CTX);
	Object visit(ReturnStatementContext CTX);
	Object visit(DeleteLimitedStmt CTX);
	Object visit(DetachStmt CTX);
	Object visit(DropIndexStmt CTX);
	Object visit(DropTableStmt CTX);
	Object visit(DropTriggerStmt CTX);
	Object visit(DropViewStmt CTX);
	Object visit(SelectCoreStmt CTX);
	/**
	 * The return type is Object, so callers cast results themselves. Returning null is allowed and
	 * simply passes up the tree.
	 */
	Object visit(StatementContext CTX);
	Object visit(ConditionalContext CTX);
	Object visit(ThrowContext CTX);
	Object visit(TryContext CTX);
	Object visit(CatchContext CTX);
	Object visit(ExprTokenContext CTX);
	Object visit(ReturnContext2 CTX);
	Object visit(BlockContext3 CTX);
	Object visit(ArgsContext CTX);
	Object visit(FromClause CTX);
	Object visit(StatementContext4 CTX);
	Object visit(ExtendedStatementContext CTX);
	Object visit(TokenContext CTX);
	Object visit(BlockContext4 CTX);
	Object visit(ListContext CTX);
	Object visit(StmtContext CTX);
	Object visit(LiteralContext2 CTX);
	Object visit(ItemContext2 CTX);
	Object visit(Argument CTX);
	Object visit(PairContext CTX);
	Object visit(ItemListContext CTX);
	Object visit(ItemContext CTX);
	Object visit(SuffixContext CTX);
	Object visit(LiteralExpressionNode CTX);
	Object visit(BindParameterNode CTX);
	Object visit(ColumnReferenceNode CTX);
	Object visit(StatementNode CTX);
	Object visit(ReadOnlyProvider CTX);
	Object visit(UnaryExpressionNode CTX);
	Object visit(ExpressionNode CTX);
	Object visit(ConcatExpressionNode CTX);
	Object visit(MultiplicativeExpressionNode CTX);
	Object visit(AdditiveExpressionNode CTX);
	Object visit(ShiftExpressionNode CTX);
	Object visit(ComparisonExpressionNode CTX);
	Object visit(EqualityExpressionNode CTX);
	Object visit(AndExpressionNode CTX);
	Object visit(OrExpressionNode CTX);
	Object visit(FunctionCallNode CTX);
	Object visit(ParenthesizedExpressionNode CTX);
	Object visit(CastExpressionNode CTX);
	Object visit(CaseExpressionNode CTX);
	Object visit(OperandContext CTX);
	Object visit(OperatorContext2 CTX);
	Object visit(AssignContext CTX);
	Object visit(FunctionContext CTX);
	Object visit(ArgListContext2 CTX);
	Object visit(InvocationContext CTX);
	Object visit(ElementContext CTX);
	Object visit(ListLiteralContext CTX);
	Object visit(ValueContext2 CTX);
	Object visit(ParamListContext2 CTX);
	Object visit(ParamListContext CTX);
	Object visit(FieldAccessContext CTX);
	Object visit(ClauseContext CTX);
	Object visit(BlockContext CTX);
	Object visit(OperatorContext CTX);
	Object visit(CallContext CTX);
	Object visit(CallContext2 CTX);
	Object visit(ModifierContext CTX);
	Object visit(NumberContext CTX);
	Object visit(ValueNodeContext CTX);
	Object visit(EmptyContext CTX);
	Object visit(OperandTermContext CTX);
	Object visit(TermSuffixContext CTX);
	Object visit(TypeSpecContext CTX);
	Object visit(MiscContext CTX);
	Object visit(ArgumentsContext CTX);
	Object visit(ValueContext CTX);
	Object visit(ExpressionContext2 CTX);
	Object visit(FactorContext CTX);
	Object visit(ParamContext CTX);
	Object visit(ArgContext CTX);
	Object visit(TypeContext CTX);
	Object visit(ConditionContext CTX);
	Object visit(TypeContext2 CTX);
	Object visit(ExprListContext CTX);
	Object visit(ConnectionRecord CTX);
	Object visit(GroupContext CTX);
	Object visit(SingleChildContext CTX);
	Object visit(ChildContext CTX);
	Object visit(BlockContext2 CTX);
	Object visit(StatementContext2 CTX);
	Object visit(ReturnContext CTX);
	Object visit(LiteralContext CTX);
	Object visit(DeclListContext CTX);
	Object visit(WrapperContext CTX);
	Object visit(QualifierContext CTX);
	Object visit(DeclContext CTX);
	Object visit(ArgListContext CTX);
	Object visit(AssignmentContext CTX);
	Object visit(ListContext2 CTX);
	Object visit(TargetNameContext CTX);
	Object visit(DeclarationContext CTX);
	Object visit(PairContext2 CTX);
	Object visit(ModifiersContext CTX);
	/**
	 * Every rule context class that dispatches here needs a matching overload. Without one, its
	 * accept would not compile against this interface.
	 */
	Object visit(ClauseListContext CTX);
}
