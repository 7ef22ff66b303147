/*
 * Supplies an empty body for every NodeListener callback and for the four generic
 * ParseTreeListener hooks, so a subclass overrides only the node kinds it needs and the rest do
 * nothing. A context's enterRule and exitRule, as in VariableDeclarationContext, check that the
 * listener is a NodeListener and call enterNode(this) or exitNode(this), and Java picks the
 * overload from the context's static type at compile time. Under ANTLR's ParseTreeWalker,
 * enterEveryRule runs just before that node-specific call and exitEveryRule just after its exit
 * counterpart. The adapter itself keeps no state.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

public class RuleListenerAdapter implements NodeListener {
    @Override
    public void enterNode(ProgramContext node) {

    }

    @Override
    public void exitNode(ProgramContext node) {

    }

    @Override
    public void enterNode(SourceElementContext node) {

    }

    @Override
    public void exitNode(SourceElementContext node) {

    }

    /**
     * The body child that WithStatementContext.getStatement returns is a StatementContext, so for
     * a with statement the walk reaches that body between the enter and exit callbacks of the
     * WithStatementContext.
     */
    @Override
    public void enterNode(StatementContext node) {

    }

    @Override
    public void exitNode(StatementContext node) {

    }

    @Override
    public void enterNode(BlockContext node) {

    }

    @Override
    public void exitNode(BlockContext node) {

    }

    @Override
    public void enterNode(StatementListContext node) {

    }

    @Override
    public void exitNode(StatementListContext node) {

    }

    /**
     * VariableStatementContext.enterRule calls this for a NodeListener. Under ParseTreeWalker it
     * runs before anything is done for the statement's children, so the modifier, declaration list
     * and Eos child are still unwalked here, though the getters can already read them.
     */
    @Override
    public void enterNode(VariableStatementContext node) {

    }

    /**
     * Runs after every child of the statement has been walked, so each VariableDeclarationContext
     * beneath it has already been entered and exited; an override can finish here whatever those
     * callbacks collected.
     */
    @Override
    public void exitNode(VariableStatementContext node) {

    }

    /**
     * getVariableDeclarations() on the node returns its declaration children in tree order, or an
     * empty list when there are none, so an override can inspect them all at once before the
     * walker visits them one at a time.
     */
    @Override
    public void enterNode(VariableDeclarationListContext node) {

    }

    /**
     * Fires after the last declaration's exitNode, so anything gathered per declaration is
     * complete here; when the node has no declaration children, it follows enterNode with no
     * declaration callbacks in between.
     */
    @Override
    public void exitNode(VariableDeclarationListContext node) {

    }

    /**
     * getIdentifierToken, getArrayLiteral, getObjectLiteral and getExpression each return null
     * when the node lacks that child, so an override must test each one before using it.
     */
    @Override
    public void enterNode(VariableDeclarationContext node) {

    }

    /**
     * Runs after the declaration's initializer subtree has been walked, so results computed in the
     * callbacks for its expression nodes are available here but not yet in enterNode for the same
     * declaration.
     */
    @Override
    public void exitNode(VariableDeclarationContext node) {

    }

    @Override
    public void enterNode(EmptyStatementContext node) {

    }

    @Override
    public void exitNode(EmptyStatementContext node) {

    }

    /**
     * These callbacks are named enterStatement and exitStatement, not enterNode and exitNode, so
     * an override of enterNode for ExpressionStatementContext will not match them.
     */
    @Override
    public void enterStatement(ExpressionStatementContext ctx) {

    }

    @Override
    public void exitStatement(ExpressionStatementContext ctx) {

    }

    @Override
    public void enterNode(IfStatementContext node) {

    }

    @Override
    public void exitNode(IfStatementContext node) {

    }

    @Override
    public void enterNode(DoStatementContext node) {

    }

    @Override
    public void exitNode(DoStatementContext node) {

    }

    @Override
    public void enterNode(WhileStatementContext node) {

    }

    @Override
    public void exitNode(WhileStatementContext node) {

    }

    @Override
    public void enterNode(ForStatementContext node) {

    }

    @Override
    public void exitNode(ForStatementContext node) {

    }

    @Override
    public void enterNode(ForVarStatementContext node) {

    }

    @Override
    public void exitNode(ForVarStatementContext node) {

    }

    @Override
    public void enterNode(ForInStatementContext node) {

    }

    @Override
    public void exitNode(ForInStatementContext node) {

    }

    @Override
    public void enterNode(ForVarInStatementContext node) {

    }

    @Override
    public void exitNode(ForVarInStatementContext node) {

    }

    /**
     * The node returned by VariableStatementContext.getVarModifier is a VarModifierContext, so for
     * a variable statement the walk reaches it inside that statement's enterNode and exitNode
     * pair.
     */
    @Override
    public void enterNode(VarModifierContext node) {

    }

    @Override
    public void exitNode(VarModifierContext node) {

    }

    @Override
    public void enterNode(ContinueStatementContext node) {

    }

    @Override
    public void exitNode(ContinueStatementContext node) {

    }

    @Override
    public void enterNode(BreakStatementContext node) {

    }

    @Override
    public void exitNode(BreakStatementContext node) {

    }

    @Override
    public void enterNode(ReturnStatementContext node) {

    }

    @Override
    public void exitNode(ReturnStatementContext node) {

    }

    /**
     * WithStatementContext.enterRule dispatches here. The node offers getWithToken, the
     * ExprListContext from getExpressionSequence and the body from getStatement, and the walker
     * descends into those children only after this returns.
     */
    @Override
    public void enterNode(WithStatementContext node) {

    }

    /**
     * Called once the expression list and body of the with statement have both been walked,
     * because exitRule runs after the walker leaves the node's children.
     */
    @Override
    public void exitNode(WithStatementContext node) {

    }

    @Override
    public void enterNode(SwitchStatementContext node) {

    }

    @Override
    public void exitNode(SwitchStatementContext node) {

    }

    @Override
    public void enterNode(CaseBlockContext node) {

    }

    @Override
    public void exitNode(CaseBlockContext node) {

    }

    @Override
    public void enterNode(CaseClausesContext node) {

    }

    @Override
    public void exitNode(CaseClausesContext node) {

    }

    @Override
    public void enterNode(CaseClauseContext node) {

    }

    @Override
    public void exitNode(CaseClauseContext node) {

    }

    @Override
    public void enterNode(DefaultClauseContext node) {

    }

    @Override
    public void exitNode(DefaultClauseContext node) {

    }

    @Override
    public void enterNode(LabelledStatementContext node) {

    }

    @Override
    public void exitNode(LabelledStatementContext node) {

    }

    @Override
    public void enterNode(ThrowStatementContext node) {

    }

    @Override
    public void exitNode(ThrowStatementContext node) {

    }

    @Override
    public void enterNode(TryStatementContext node) {

    }

    @Override
    public void exitNode(TryStatementContext node) {

    }

    @Override
    public void enterNode(CatchProductionContext node) {

    }

    @Override
    public void exitNode(CatchProductionContext node) {

    }

    @Override
    public void enterNode(FinallyProductionContext node) {

    }

    @Override
    public void exitNode(FinallyProductionContext node) {

    }

    @Override
    public void enterNode(DebuggerStatementContext node) {

    }

    @Override
    public void exitNode(DebuggerStatementContext node) {

    }

    @Override
    public void enterNode(FunctionDeclarationContext node) {

    }

    @Override
    public void exitNode(FunctionDeclarationContext node) {

    }

    @Override
    public void enterNode(ClassDeclarationContext node) {

    }

    @Override
    public void exitNode(ClassDeclarationContext node) {

    }

    @Override
    public void enterNode(ClassTailContext node) {

    }

    @Override
    public void exitNode(ClassTailContext node) {

    }

    @Override
    public void enterNode(ClassElementContext node) {

    }

    @Override
    public void exitNode(ClassElementContext node) {

    }

    @Override
    public void enterNode(MethodDefinitionContext node) {

    }

    @Override
    public void exitNode(MethodDefinitionContext node) {

    }

    @Override
    public void enterNode(GeneratorMethodContext node) {

    }

    @Override
    public void exitNode(GeneratorMethodContext node) {

    }

    @Override
    public void enterNode(FormalParameterListContext node) {

    }

    @Override
    public void exitNode(FormalParameterListContext node) {

    }

    @Override
    public void enterNode(FormalParameterArgContext node) {

    }

    @Override
    public void exitNode(FormalParameterArgContext node) {

    }

    @Override
    public void enterNode(LastFormalParameterArgContext node) {

    }

    @Override
    public void exitNode(LastFormalParameterArgContext node) {

    }

    @Override
    public void enterNode(FunctionBodyContext node) {

    }

    @Override
    public void exitNode(FunctionBodyContext node) {

    }

    @Override
    public void enterNode(SourceElementsContext node) {

    }

    @Override
    public void exitNode(SourceElementsContext node) {

    }

    /**
     * When the node is the child that VariableDeclarationContext.getArrayLiteral returns, the walk
     * reaches it between the enter and exit callbacks for that declaration; the same holds for
     * ObjectLiteralContext and getObjectLiteral.
     */
    @Override
    public void enterNode(ArrayLiteralContext node) {

    }

    @Override
    public void exitNode(ArrayLiteralContext node) {

    }

    @Override
    public void enterNode(ElementListContext node) {

    }

    @Override
    public void exitNode(ElementListContext node) {

    }

    @Override
    public void enterNode(LastElementContext node) {

    }

    @Override
    public void exitNode(LastElementContext node) {

    }

    @Override
    public void enterNode(ObjectLiteralContext node) {

    }

    @Override
    public void exitNode(ObjectLiteralContext node) {

    }

    @Override
    public void enterNode(PropertyExpressionAssignmentContext node) {

    }

    @Override
    public void exitNode(PropertyExpressionAssignmentContext node) {

    }

    @Override
    public void enterNode(ComputedPropertyExpressionAssignmentContext node) {

    }

    @Override
    public void exitNode(ComputedPropertyExpressionAssignmentContext node) {

    }

    @Override
    public void enterNode(PropertyGetterContext node) {

    }

    @Override
    public void exitNode(PropertyGetterContext node) {

    }

    @Override
    public void enterNode(PropertySetterContext node) {

    }

    @Override
    public void exitNode(PropertySetterContext node) {

    }

    @Override
    public void enterNode(MethodPropertyContext node) {

    }

    @Override
    public void exitNode(MethodPropertyContext node) {

    }

    @Override
    public void enterNode(PropertyShorthandContext node) {

    }

    @Override
    public void exitNode(PropertyShorthandContext node) {

    }

    @Override
    public void enterNode(PropertyNameContext node) {

    }

    @Override
    public void exitNode(PropertyNameContext node) {

    }

    @Override
    public void enterNode(ArgumentsContext node) {

    }

    @Override
    public void exitNode(ArgumentsContext node) {

    }

    @Override
    public void enterNode(LastArgumentContext node) {

    }

    @Override
    public void exitNode(LastArgumentContext node) {

    }

    /**
     * The expression of a with statement is an ExprListContext, obtained by
     * WithStatementContext.getExpressionSequence. This overload is typed for every
     * ExprListContext, not only those under a with statement, so an override that cares only about
     * the with case should check whether node.getParent() is a WithStatementContext.
     */
    @Override
    public void enterNode(ExprListContext node) {

    }

    @Override
    public void exitNode(ExprListContext node) {

    }

    @Override
    public void enterNode(BitAndExpressionContext node) {

    }

    @Override
    public void exitNode(BitAndExpressionContext node) {

    }

    @Override
    public void enterNode(ClassExpressionContext node) {

    }

    @Override
    public void exitNode(ClassExpressionContext node) {

    }

    @Override
    public void enterNode(BitShiftExpressionContext node) {

    }

    @Override
    public void exitNode(BitShiftExpressionContext node) {

    }

    @Override
    public void enterNode(PostDecreaseExpressionContext node) {

    }

    @Override
    public void exitNode(PostDecreaseExpressionContext node) {

    }

    @Override
    public void enterNode(ObjectLiteralExpressionContext node) {

    }

    @Override
    public void exitNode(ObjectLiteralExpressionContext node) {

    }

    @Override
    public void enterNode(SumExprContext node) {

    }

    @Override
    public void exitNode(SumExprContext node) {

    }

    @Override
    public void enterNode(RelationalExpressionContext node) {

    }

    @Override
    public void exitNode(RelationalExpressionContext node) {

    }

    @Override
    public void enterNode(DeleteExpressionContext node) {

    }

    @Override
    public void exitNode(DeleteExpressionContext node) {

    }

    @Override
    public void enterNode(PreIncrementExpressionContext node) {

    }

    @Override
    public void exitNode(PreIncrementExpressionContext node) {

    }

    @Override
    public void enterNode(ArgumentsExpressionContext node) {

    }

    @Override
    public void exitNode(ArgumentsExpressionContext node) {

    }

    @Override
    public void enterNode(BitXOrExpressionContext node) {

    }

    @Override
    public void exitNode(BitXOrExpressionContext node) {

    }

    @Override
    public void enterNode(BitNotExpressionContext node) {

    }

    @Override
    public void exitNode(BitNotExpressionContext node) {

    }

    @Override
    public void enterNode(UnaryMinusContext node) {

    }

    @Override
    public void exitNode(UnaryMinusContext node) {

    }

    @Override
    public void enterNode(AssignmentExpressionContext node) {

    }

    @Override
    public void exitNode(AssignmentExpressionContext node) {

    }

    @Override
    public void enterNode(NotContext node) {

    }

    @Override
    public void exitNode(NotContext node) {

    }

    @Override
    public void enterNode(BitOrExpressionContext node) {

    }

    @Override
    public void exitNode(BitOrExpressionContext node) {

    }

    @Override
    public void enterNode(ProductExprContext node) {

    }

    @Override
    public void exitNode(ProductExprContext node) {

    }

    @Override
    public void enterNode(LogicalAndExpressionContext node) {

    }

    @Override
    public void exitNode(LogicalAndExpressionContext node) {

    }

    @Override
    public void enterNode(LogicalOrExpressionContext node) {

    }

    @Override
    public void exitNode(LogicalOrExpressionContext node) {

    }

    @Override
    public void enterNode(InstanceofExpressionContext node) {

    }

    @Override
    public void exitNode(InstanceofExpressionContext node) {

    }

    @Override
    public void enterNode(ParenthesizedExpressionContext node) {

    }

    @Override
    public void exitNode(ParenthesizedExpressionContext node) {

    }

    @Override
    public void enterNode(InExpressionContext node) {

    }

    @Override
    public void exitNode(InExpressionContext node) {

    }

    @Override
    public void enterNode(PostIncrementExpressionContext node) {

    }

    @Override
    public void exitNode(PostIncrementExpressionContext node) {

    }

    @Override
    public void enterNode(NewExpressionContext node) {

    }

    @Override
    public void exitNode(NewExpressionContext node) {

    }

    @Override
    public void enterNode(LiteralExpressionContext node) {

    }

    @Override
    public void exitNode(LiteralExpressionContext node) {

    }

    @Override
    public void enterNode(MemberDotExpressionContext node) {

    }

    @Override
    public void exitNode(MemberDotExpressionContext node) {

    }

    @Override
    public void enterNode(MemberIndexExpressionContext node) {

    }

    @Override
    public void exitNode(MemberIndexExpressionContext node) {

    }

    @Override
    public void enterNode(IdentifierExpressionContext node) {

    }

    @Override
    public void exitNode(IdentifierExpressionContext node) {

    }

    @Override
    public void enterNode(ArrayLiteralExpressionContext node) {

    }

    @Override
    public void exitNode(ArrayLiteralExpressionContext node) {

    }

    /**
     * VoidExpressionContext.enterRule dispatches here. getVoidToken returns the operator token and
     * getExpression returns the first ExprContext child, the operand, which the walk enters only
     * after this returns.
     */
    @Override
    public void enterNode(VoidExpressionContext node) {

    }

    /**
     * Runs after the operand subtree has been walked, so a value computed for the operand during
     * the walk is ready here to derive the void expression's own result.
     */
    @Override
    public void exitNode(VoidExpressionContext node) {

    }

    @Override
    public void enterNode(ArrowFunctionParametersContext node) {

    }

    @Override
    public void exitNode(ArrowFunctionParametersContext node) {

    }

    @Override
    public void enterNode(ArrowFunctionBodyContext node) {

    }

    @Override
    public void exitNode(ArrowFunctionBodyContext node) {

    }

    @Override
    public void enterNode(AssignmentOperatorContext node) {

    }

    @Override
    public void exitNode(AssignmentOperatorContext node) {

    }

    @Override
    public void enterNode(LiteralContext node) {

    }

    @Override
    public void exitNode(LiteralContext node) {

    }

    @Override
    public void enterNode(NumericLiteralContext node) {

    }

    @Override
    public void exitNode(NumericLiteralContext node) {

    }

    @Override
    public void enterNode(IdentifierNameContext node) {

    }

    @Override
    public void exitNode(IdentifierNameContext node) {

    }

    @Override
    public void enterNode(ReservedWordContext node) {

    }

    @Override
    public void exitNode(ReservedWordContext node) {

    }

    @Override
    public void enterNode(KeywordContext node) {

    }

    @Override
    public void exitNode(KeywordContext node) {

    }

    @Override
    public void enterNode(GetterContext node) {

    }

    @Override
    public void exitNode(GetterContext node) {

    }

    @Override
    public void enterNode(SetterContext node) {

    }

    @Override
    public void exitNode(SetterContext node) {

    }

    @Override
    public void enterNode(EosContext node) {

    }

    @Override
    public void exitNode(EosContext node) {

    }

    @Override
    public void enterNode(FunctionExpressionContext node) {

    }

    @Override
    public void exitNode(FunctionExpressionContext node) {

    }

    @Override
    public void enterNode(PreDecreaseExpressionContext node) {

    }

    @Override
    public void exitNode(PreDecreaseExpressionContext node) {

    }

    @Override
    public void enterNode(EqualityExpressionContext node) {

    }

    @Override
    public void exitNode(EqualityExpressionContext node) {

    }

    @Override
    public void enterNode(TernaryExpressionContext node) {

    }

    @Override
    public void exitNode(TernaryExpressionContext node) {

    }

    @Override
    public void enterNode(UnaryPlusExpressionContext node) {

    }

    @Override
    public void exitNode(UnaryPlusExpressionContext node) {

    }

    @Override
    public void enterNode(SuperExpressionContext node) {

    }

    @Override
    public void exitNode(SuperExpressionContext node) {

    }

    @Override
    public void enterNode(ThisExpressionContext node) {

    }

    @Override
    public void exitNode(ThisExpressionContext node) {

    }

    @Override
    public void enterNode(TemplateStringExpressionContext node) {

    }

    @Override
    public void exitNode(TemplateStringExpressionContext node) {

    }

    @Override
    public void enterNode(TypeofExpressionContext node) {

    }

    @Override
    public void exitNode(TypeofExpressionContext node) {

    }

    @Override
    public void enterNode(WrappedExprContext node) {

    }

    @Override
    public void exitNode(WrappedExprContext node) {

    }

    @Override
    public void enterNode(ArrowFunctionExpressionContext node) {

    }

    @Override
    public void exitNode(ArrowFunctionExpressionContext node) {

    }

    @Override
    public void enterNode(AssignmentOperatorExpressionContext node) {

    }

    @Override
    public void exitNode(AssignmentOperatorExpressionContext node) {

    }

    /**
     * ParseTreeWalker calls this for every rule node immediately before the node's enterRule
     * dispatches to its enterNode overload, so one override here sees all node kinds, including
     * those whose typed callbacks are left empty. For example, a depth counter raised here and
     * lowered in exitEveryRule reads 3 inside a declaration within a declaration list within a
     * variable statement, when the walk starts at that statement.
     */
    @Override
    public void enterEveryRule(ParserRuleContext ctx) {

    }

    /**
     * Called immediately after the node's exitRule, so it follows that node's exitNode; once the
     * walk of a whole subtree finishes, the depth counter from the example above is back to the
     * value it had before the walk.
     */
    @Override
    public void exitEveryRule(ParserRuleContext ctx) {

    }

    /**
     * Called for every token leaf, such as the tokens that getIdentifierToken, getVoidToken and
     * getWithToken return. Leaves have no enter and exit pair, so this is the only callback that
     * sees them.
     */
    @Override
    public void visitTerminal(TerminalNode node) {

    }

    /**
     * ParseTreeWalker calls this instead of visitTerminal for leaves created during error
     * recovery; with this empty default, a walk over a tree with syntax errors gives no sign of
     * them.
     */
    @Override
    public void visitErrorNode(ErrorNode node) {

    }

}
